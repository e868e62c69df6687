/*
 * Loads the signed-in user's profile, shows it in editable fields and sends changes back. onCreate
 * calls getUserInfo, which fetches the profile through MatchApi with op "detail" and hands the
 * parsed MydetailGet to initView to fill the labels. That object, kept in mineInfo, is the shared
 * state. Each picker row opens a dialog seeded from it and writes the choice back into it and its
 * label. mtijiao builds the submit request from it plus the nickname and signature edit boxes, and
 * list options come from a JSON asset chosen by sex through readData.
 */
package com.quasavex.wh.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.fragment.dialog.BirthdayDialogFragment;
import com.quasavex.wh.fragment.dialog.CityDialogFragment;
import com.quasavex.wh.fragment.dialog.CustomProgressDialog;
import com.quasavex.wh.fragment.dialog.WheelDialogFragment;
import com.quasavex.wh.models.MydetailGet;
import com.quasavex.wh.models.UserDetaiInfo;
import com.quasavex.wh.network.MatchApi;
import com.quasavex.wh.utils.AreaUtils;
import com.quasavex.wh.utils.StringUtils;
import com.quasavex.wh.utils.TimeUtils;
import com.quasavex.wh.utils.UiUtils;
import com.quasavex.wh.utils.VolleyManager;
import com.quasavex.wh.widget.CircleNetworkImageView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.my_detail_info)
public class MyDetailInfo extends FragmentActivity {

    /**
     * Sex from the loaded profile, set in initView; readData picks the kvs.txt asset when it is 1
     * and kvs1.txt otherwise, and the sex labels follow the same test.
     */
    private int sex;
    /**
     * 圆角头像
     */
    @ViewInject(R.id.userinfo_ciriamge)
    private CircleNetworkImageView bigImage;

    @ViewInject(R.id.userinfo_ciriamge_auth)
    private ImageView bigImageAuth;

    @ViewInject(R.id.tv_state)
    private TextView bigImageAuthtext;

    @ViewInject(R.id.iv_back)
    private ImageView ivback;
    @ViewInject(R.id.tv_titlename)
    private TextView titlename;
    @ViewInject(R.id.et_nicheng)
    private EditText nichengTv;
    @ViewInject(R.id.tv_all_info)
    private TextView tvall;
    @ViewInject(R.id.tv_nian)
    private TextView ageTv;
    @ViewInject(R.id.tv_xueli)
    private TextView xueli;

    @ViewInject(R.id.usrinfo_headcity)
    private TextView cityTv;
    @ViewInject(R.id.tv_shenri)
    private TextView shengri;
    @ViewInject(R.id.tv_weight)
    private TextView tvtizhong;
    @ViewInject(R.id.tv_xuexing)
    private TextView tvxuexing;
    @ViewInject(R.id.tv_dizhi)
    private TextView dizhi;
    @ViewInject(R.id.tv_shengao)
    private TextView tvheight;
    @ViewInject(R.id.tv_house)
    private TextView tvhouse;
    @ViewInject(R.id.tv_sex)
    private TextView sexTv;
    @ViewInject(R.id.tv_incom)
    private TextView yueshuru;
    @ViewInject(R.id.tv_marry)
    private TextView hunyin;

    @ViewInject(R.id.tv_qianming)
    private EditText tvQianming;
    @ViewInject(R.id.tv_zhiye)
    private TextView zhiye;

    @ViewInject(R.id.rl_mnianling)
    private RelativeLayout rlage;
    @ViewInject(R.id.rl_qianming)
    private RelativeLayout rlQianming;
    @ViewInject(R.id.rl_incom)
    private RelativeLayout rlincom;
    @ViewInject(R.id.rl_mshengao)
    private RelativeLayout rlshengao;
    @ViewInject(R.id.rl_myhouse)
    private RelativeLayout rlhouse;
    @ViewInject(R.id.rl_weight)
    private RelativeLayout rlweight;
    @ViewInject(R.id.rl_xuexing)
    private RelativeLayout rlxuexing;
    @ViewInject(R.id.rl_mxueli)
    private RelativeLayout rlxueli;
    @ViewInject(R.id.rl_zhiye)
    private RelativeLayout rlzhiye;
    @ViewInject(R.id.rl_shengri)
    private RelativeLayout rlshengri;
    @ViewInject(R.id.rl_mjuzhudi)
    private RelativeLayout rljuzhudi;
    @ViewInject(R.id.rl_marry)
    private RelativeLayout rlmarry;
    @ViewInject(R.id.btn_tijiao)
    private Button btntijiao;


    private UserDetaiInfo userDetaiInfo;
    /**
     * Profile being edited. The pickers write their choices into it, which is how edited values
     * reach the submit request in mtijiao.
     */
    private MydetailGet mineInfo;

    private ApiClient mApiClient;

    private ImageLoader imageLoader;

    private String id;

    private LayoutInflater mInflater;

    /**
     * Fetches the profile synchronously for the session user. A reply with r == 0 is parsed whole
     * into MydetailGet and shown. A reply with r == -1 goes to AreaUtils.handleCallResponse. Other
     * codes, a missing r and any exception are dropped silently.
     */
    private void getUserInfo() {
        final CustomProgressDialog dialog = CustomProgressDialog.showDialog(this, getString(R.string.loading_text));

        String userId = UserSession.getInstance().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("mid", userId);
        params.put("op", "detail");
        try {
            JSONObject response = MatchApi.getProfile(params);
            if (response != null && response.has("r")) {
                if (response.getInt("r") == 0) {
                    mineInfo = new Gson().fromJson(response.toString(), MydetailGet.class);
                    // Only a reply with r == 0 fills mineInfo. The click handlers below read
                    // mineInfo, so without it the screen closes after the load.
                    initView(mineInfo);
                } else if (-1 == response.getInt("r")) {
                    AreaUtils.handleCallResponse(this, response);
                }
            }

        } catch (Exception e) {

        } finally {
            // Runs in finally so the progress dialog is dismissed on every path, including a
            // thrown exception.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Covers every outcome that left mineInfo null, whether an error code, a missing r or an
        // exception; it is skipped when the activity is already finishing.
        if (mineInfo == null && !isFinishing()) {
            UiUtils.showToast(this, R.string.str_err_network);
            finish();
        }


    }

    /**
     * Copies each profile field into its view. Numeric fields at 0 or below and empty strings show
     * the please_select text instead of a value.
     */
    private void initView(MydetailGet mineInfo) {

        String avatar = mineInfo.getAvatar();
        sex = mineInfo.getSex();
        if (StringUtils.isNullOrEmpty(avatar)) {
            bigImage.setImageResource(R.drawable.user_icon_default);
        } else {
            // Avatar values starting with "http" load through Volley's ImageLoader; anything else
            // is read as a local file path.
            if (avatar.startsWith("http")) {
                ImageLoader imageLoader = VolleyManager.getInstance(this).getImageLoader();
                bigImage.setImageUrl(avatar, imageLoader);
            } else {
                bigImage.setImageURI(Uri.fromFile(new File(avatar)));
            }

            // Review state is applied only when an avatar exists. 0 shows the badge with the
            // under-review text, 1 hides both, and 3 shows the rejected text; any other value
            // leaves visibility as the layout set it.
            int faceOk = UserSession.getInstance().getFaceOk();
            if (faceOk == 0) {
                bigImageAuth.setVisibility(View.VISIBLE);
                bigImageAuthtext.setVisibility(View.VISIBLE);
                bigImageAuthtext.setText("审核中");
            } else if (1 == faceOk) {
                bigImageAuth.setVisibility(View.GONE);
                bigImageAuthtext.setVisibility(View.GONE);

            } else if (3 == faceOk) {
                bigImageAuth.setVisibility(View.VISIBLE);
                bigImageAuthtext.setVisibility(View.VISIBLE);
                bigImageAuthtext.setText("审核拒绝");


            }
        }


        nichengTv.setText(mineInfo.getNicheng());

        // Puts the cursor after the last character so typing continues at the end of the loaded
        // nickname.
        nichengTv.setSelection(nichengTv.getText().length());
        titlename.setText(mineInfo.getNicheng());
        // Province and city are stored as codes and turned into names here; the label joins them
        // as province·city.
        String city = AreaUtils.getCityName(mineInfo.getProvince(), mineInfo.getCity());
        String sheng = AreaUtils.getProvinceName(mineInfo.getProvince());
        dizhi.setText(sheng + "·" + city);
        // Birth is in seconds, and the cast to long comes before multiplying so the millisecond
        // value cannot overflow int. For example, 1,000,000,000 s × 1000 is far above
        // 2,147,483,647.
        int age = TimeUtils.getAgeFromMillis((long) mineInfo.getBrith() * 1000);
        ageTv.setText(age + getString(R.string.age_unit));

        if (mineInfo.getHeight() > 0) {
            tvheight.setText(mineInfo.getHeight() + getString(R.string.height_unit));
        } else {
            tvheight.setText(getString(R.string.please_select));
        }
        if (mineInfo.getWeight() > 0) {
            tvtizhong.setText(mineInfo.getWeight() + getString(R.string.weight_unit));
        } else {
            tvtizhong.setText(getString(R.string.please_select));
        }
        // Set only when non-empty; otherwise the box keeps whatever text the layout gave it.
        if (!TextUtils.isEmpty(mineInfo.getBeizhu())) {
            tvQianming.setText(mineInfo.getBeizhu());
            tvQianming.setSelection(tvQianming.getText().length());
        }
        if (!StringUtils.isNullOrEmpty(mineInfo.getIncome())) {
            yueshuru.setText(mineInfo.getIncome());
        } else {
            yueshuru.setText(getString(R.string.please_select));
        }
        if (!StringUtils.isNullOrEmpty(mineInfo.getMarriage())) {
            hunyin.setText(mineInfo.getMarriage());
        } else {
            hunyin.setText(getString(R.string.please_select));
        }


        if (!StringUtils.isNullOrEmpty(mineInfo.getHouse())) {
            tvhouse.setText(mineInfo.getHouse());
        } else {
            tvhouse.setText(getString(R.string.please_select));
        }
        if (!StringUtils.isNullOrEmpty(mineInfo.getEducation())) {
            xueli.setText(mineInfo.getEducation());
        } else {
            xueli.setText(getString(R.string.please_select));
        }
        if (!StringUtils.isNullOrEmpty(mineInfo.getJob())) {
            zhiye.setText(mineInfo.getJob());
        } else {
            zhiye.setText(getString(R.string.please_select));
        }
        if (!StringUtils.isNullOrEmpty(mineInfo.getBlood())) {
            tvxuexing.setText(mineInfo.getBlood());
        } else {
            tvxuexing.setText(getString(R.string.please_select));
        }
        // The birthday label uses the separate year, month and day fields, not the seconds value
        // behind the age.
        shengri.setText(mineInfo.getYear() + "年" + mineInfo.getMonth() + "月" + mineInfo.getDay() + "日");

        if (1 == sex) {
            sexTv.setText("男");
        } else {
            sexTv.setText("女");
        }
        // Builds the summary line: the sex label, then age and height only when positive,
        // comma-separated. Sex 1, age 28 and height 175 give 男,28 plus the age unit, then 175 plus
        // the height unit.
        String allInfo = (1 == sex) ? "男" : "女";
        if (age > 0) {
            allInfo += "," + age + getString(R.string.age_unit);
        }
        if (mineInfo.getHeight() > 0) {
            allInfo += "," + mineInfo.getHeight() + getString(R.string.height_unit);
        }
        tvall.setText(allInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before getUserInfo, which writes into the injected views.
        ViewUtils.inject(this);    /// 初始化view注解框架

        getIntent();
        imageLoader = VolleyManager.getInstance(this).getImageLoader();
        mApiClient = ApiClient.getInstance(this);
        mInflater = LayoutInflater.from(this);
        // The form is filled before the watcher is attached, so setting the loaded nickname does
        // not trigger the length toast.
        getUserInfo();
        nichengTv.addTextChangedListener(new TextWatcher() {


            @Override
            public void afterTextChanged(Editable s) {
                // Shows the toast after each edit that leaves 6 or more characters. The text is
                // not cut, so the toast repeats on every further keystroke.
                if (6 <= nichengTv.getText().length()) {
                    UiUtils.showToast(MyDetailInfo.this, "限制昵称长度");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

    }

    @OnClick(R.id.iv_back)
    public void mback(View view) {
        onBackPressed();
    }

    /**
     * Opens the city picker on the current names. The chosen names are mapped back to province and
     * city codes, because the submit sends codes.
     */
    @OnClick(R.id.rl_mjuzhudi)
    public void mjuzhudi(View v) {
        int province = mineInfo.getProvince();
        int city = mineInfo.getCity();
        String provinceName = AreaUtils.getProvinceName(province);
        String cityName = AreaUtils.getCityName(province, city);
        CityDialogFragment.showDialog(provinceName, cityName, getSupportFragmentManager(), new CityDialogFragment.CityInputListener() {
            @Override
            public void onCitySelected(String pro, String cit) {
                dizhi.setText(pro + "·" + cit);
                int provinceCode = AreaUtils.findProvinceCode(pro);
                int cityCode = AreaUtils.findCityCode(provinceCode, cit);
                mineInfo.setProvince(provinceCode);
                mineInfo.setCity(cityCode);
            }
        });
    }

    /**
     * Submits the profile synchronously with op "add". Nickname and signature are read from the
     * edit boxes and all other fields from mineInfo. Numeric fields are sent as decimal strings.
     */
    @OnClick(R.id.btn_tijiao)
    public void mtijiao(View v) {
        final CustomProgressDialog dialog = CustomProgressDialog.showDialog(this, getString(R.string.submit_ing_text));

        String userId = UserSession.getInstance().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("mid", userId);
        params.put("op", "add");
        params.put("nicheng", nichengTv.getText().toString());
        params.put("year", mineInfo.getYear() + "");
        params.put("month", mineInfo.getMonth() + "");
        params.put("day", mineInfo.getDay() + "");
        params.put("beizhu", tvQianming.getText().toString());
        params.put("province", mineInfo.getProvince() + "");
        params.put("city", mineInfo.getCity() + "");
        params.put("height", mineInfo.getHeight() + "");
        params.put("weight", mineInfo.getWeight() + "");
        params.put("education", mineInfo.getEducation());
        params.put("job", mineInfo.getJob());
        params.put("income", mineInfo.getIncome());
        params.put("marriage", mineInfo.getMarriage());
        params.put("house", mineInfo.getHouse());
        params.put("blood", mineInfo.getBlood());
        try {
            JSONObject response = MatchApi.getProfile(params);
            if (response != null && response.has("r")) {
                if (response.getInt("r") == 0) {

                    UiUtils.showToast(MyDetailInfo.this, response.getString("msg"));

                    // After a successful save, the same params map is also sent through
                    // ApiClient.geren. This happens when the session sex is 2, or when it is 1 and
                    // the session reports ready.
                    int sex = UserSession.getInstance().getSex();
                    boolean ready = UserSession.getInstance().isReady();

                    boolean value = false;
                    if (2 == sex) {
                        value = true;
                    } else if (1 == sex) {
                        boolean complete = ready;
                        if (complete) {
                            value = true;
                        }
                    }


                    if (value==true) {
                        ApiClient.getInstance(this).geren(params, new Response.Listener() {
                            @Override
                            public void onResponse(Object result) {
                                String response = (String) result;
                                boolean isEmpty = StringUtils.isNullOrEmpty(response);
                                try {
                                    if (!isEmpty) {
                                        JSONObject json = new JSONObject(response);
                                        if (json.has("r")) {
                                            if (json.getInt("r") == 0) {


                                            } else if (-1 == json.getInt("r")) {

                                            }
                                        }
                                    }
                                } catch (Exception e) {

                                }


                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });
                    }
                } else {
                    // A non-zero result on submit shows the failure toast.
                    response.getInt("r");
                    UiUtils.showToast(MyDetailInfo.this, R.string.str_err_network);
                }
            }
        } catch (Exception e) {
            // Any exception, including a JSON error while reading r or msg, shows the network
            // error toast.
            UiUtils.showToast(MyDetailInfo.this, R.string.str_err_network);
        } finally {
            // Runs in finally so the submit progress dialog closes on every path.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }

    @OnClick(R.id.rl_mshengao)
    public void mshenggao(View view) {
        // The height wheel spans 140 to 220 and starts at the stored height. The picked string is
        // parsed as an int, so wheel values must be plain digits.
        WheelDialogFragment.showDialog(mineInfo.getHeight(), getSupportFragmentManager(), R.string.key_he_height, R.string.height_unit, 140, 220, new WheelDialogFragment.WheelInputListener() {
            @Override
            public void onValueSelected(String value) {
                mineInfo.setHeight(Integer.parseInt(value));
                tvheight.setText(value + MyDetailInfo.this.getString(R.string.height_unit));
            }
        });


    }

    @OnClick(R.id.rl_weight)
    public void mtizhong(View view) {
        // The weight wheel spans 80 to 199, with the same parse and write-back as height.
        WheelDialogFragment.showDialog(mineInfo.getWeight(), getSupportFragmentManager(), R.string.key_weight, R.string.weight_unit, 80, 199, new WheelDialogFragment.WheelInputListener() {
            @Override
            public void onValueSelected(String value) {
                mineInfo.setWeight(Integer.parseInt(value));
                tvtizhong.setText(value + MyDetailInfo.this.getString(R.string.weight_unit));
            }
        });


    }
    /**
     * Returns the "name" strings of the array under keyName in the sex-specific asset, in file
     * order. The asset is read as a JSON object whose keys map to arrays of objects with a name
     * field. A missing key gives an empty array. An error part-way through returns the names
     * collected so far.
     */
    private String[] readData(String keyName) {
        List<String> list = new ArrayList<String>();
        String filename = "kvs1.txt";
        // 1是男
        if (1 == sex) {
            filename = "kvs.txt";
        }
        try {

            InputStream in = getAssets().open(filename);

            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            String text = new String(buffer, "UTF-8");
            JSONObject json = new JSONObject(text);
            if (json.has(keyName)) {
                JSONArray array = json.getJSONArray(keyName);
                int len = array.length();
                for (int i = 0; i != len; i++) {
                    JSONObject entry = array.getJSONObject(i);
                    list.add(entry.getString("name"));
                }
            }
        } catch (Throwable e) {

        }

        return list.toArray(new String[list.size()]);
    }


    /**
     * The date picker starts from the stored fields. On selection, age is recomputed from the new
     * date, and both labels and the three fields are updated.
     */
    @OnClick(R.id.rl_shengri)
    public void mshengri(View v) {
        BirthdayDialogFragment.showDialog(mineInfo.getYear(), mineInfo.getMonth(), mineInfo.getDay(),
                getSupportFragmentManager(), new BirthdayDialogFragment.BirthdayInputListener() {
                    @Override
                    public void onDateSelected(int year, int month, int day) {
                        int age = TimeUtils.getAge(year, month, day);
                        ageTv.setText(age + MyDetailInfo.this.getString(R.string.age_unit));
                        mineInfo.setYear(year);
                        mineInfo.setMonth(month);
                        mineInfo.setDay(day);
                        shengri.setText(year + "年" + month + "月" + day + "日");
                    }
                });
    }

    /**
     * Education, job, income, marriage and house share one pattern: options come from readData
     * under an asset key, the current value is preselected, and the choice is written to mineInfo
     * and the label.
     */
    @OnClick(R.id.rl_mxueli)
    public void mxueli(View v) {
        String xueli = mineInfo.getEducation();
        String[] xuelis = readData("education");
        WheelDialogFragment.showDialog(xueli, getSupportFragmentManager(), R.string.key_education, xuelis, new WheelDialogFragment.WheelInputListener() {
            @Override
            public void onValueSelected(String value) {
                mineInfo.setEducation(value);
                MyDetailInfo.this.xueli.setText(value);
            }
        });


    }

    @OnClick(R.id.rl_zhiye)
    public void mzhiye(View v) {
        String job = mineInfo.getJob();
        // Job options are stored under the profession key.
        String[] list = readData("profession");
        WheelDialogFragment.showDialog(job, getSupportFragmentManager(), R.string.key_work, list,
                new WheelDialogFragment.WheelInputListener() {
                    @Override
                    public void onValueSelected(String value) {
                        mineInfo.setJob(value);
                        zhiye.setText(value);
                    }
                });
    }


    @OnClick(R.id.rl_incom)
    public void newincom(View view) {
        String incom = mineInfo.getIncome();
        // Income options are stored under the shouru key.
        String[] incoms = readData("shouru");
        WheelDialogFragment.showDialog(incom, getSupportFragmentManager(), R.string.key_income, incoms, new WheelDialogFragment.WheelInputListener() {
            @Override
            public void onValueSelected(String value) {
                mineInfo.setIncome(value);
                MyDetailInfo.this.yueshuru.setText(value);
            }
        });

    }

    @OnClick(R.id.rl_marry)
    public void tmarry(View view) {
        String marriage = mineInfo.getMarriage();
        String[] marriages = readData("marital_status");

        WheelDialogFragment.showDialog(marriage, getSupportFragmentManager(), R.string.key_marriage, marriages, new WheelDialogFragment.WheelInputListener() {
            @Override
            public void onValueSelected(String value) {
                mineInfo.setMarriage(value);
                MyDetailInfo.this.hunyin.setText(value);
            }
        });
    }


    @OnClick(R.id.rl_xuexing)
    public void xuexing(View view) {
        String blood = mineInfo.getBlood();
        // Blood types are a fixed list rather than an asset entry, and this wheel call also passes
        // a unit label.
        String[] bloods = {"A", "B", "AB", "O"};
        WheelDialogFragment.showDialog(blood, getSupportFragmentManager(), R.string.key_blood, R.string.blood_unit, bloods,
                new WheelDialogFragment.WheelInputListener() {
                    @Override
                    public void onValueSelected(String value) {
                        mineInfo.setBlood(value);
                        tvxuexing.setText(value);
                    }
                });
    }

    @OnClick(R.id.rl_myhouse)
    public void yhouse(View view) {
        String house = mineInfo.getHouse();
        String[] houses = readData("house");
        WheelDialogFragment.showDialog(house, getSupportFragmentManager(), R.string.key_house_state,
                houses, new WheelDialogFragment.WheelInputListener() {
                    @Override
                    public void onValueSelected(String value) {
                        mineInfo.setHouse(value);
                        tvhouse.setText(value);
                    }
                });
    }

}
