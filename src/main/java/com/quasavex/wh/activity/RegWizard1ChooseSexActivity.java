/*
 * Runs the first registration step: a tap on either of the two men buttons or the two women
 * buttons records the sex as 1 or 2 and opens an age wheel. Confirming the wheel stores the age
 * and starts registration. Registration first asks AreaUtils for province and city codes, then
 * sends sex, age, the codes, the channel and op=add. On an accepted reply it stores the member in
 * UserSession, opens MainActivity and finishes. The sex and age fields are shared state, so sex
 * must be set before the dialog opens and age before register() runs, which the order of the
 * clicks ensures.
 */
package com.quasavex.wh.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quasavex.wh.R;
import com.quasavex.wh.SuccessCallback;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.fragment.dialog.CustomProgressDialog;
import com.quasavex.wh.network.MatchApi;
import com.quasavex.wh.utils.AreaUtils;
import com.quasavex.wh.utils.StringUtils;
import com.quasavex.wh.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.json.JSONObject;

@ContentView(R.layout.register_layout)
public class RegWizard1ChooseSexActivity extends FragmentActivity {

    @ViewInject(R.id.btn_men)
    private RadioButton buttonMen;
    @ViewInject(R.id.btn_women)
    private RadioButton buttonWomen;
    @ViewInject(R.id.btn_men_1)
    private RadioButton buttonMen1;
    @ViewInject(R.id.btn_women_1)
    private RadioButton buttonWomen1;

    /**
     * Sex code sent to the server and saved in the session: 1 from either men button, 2 from
     * either women button, and 0 until one is tapped.
     */
    private int sex;
    private AgePickDialog mAgePickDialog;
    /**
     * Age in years from the wheel, 18 to 65, set only by the dialog's OK button just before
     * register() runs.
     */
    private int age;//年龄
    /**
     * Set to this activity in onCreate and used to start MainActivity from the response callback.
     */
    private Context context;

    private void onBoyClick() {
        sex = 1;
        // Registration only starts once this wheel's OK button is pressed, so the sex chosen here
        // is already in place when the request is built.
        mAgePickDialog.show();
    }

    private void onGirlClick() {
        sex = 2;
        mAgePickDialog.show();
    }

    @OnClick(R.id.tv_to_login)
    public void onLoginClick(View v) {
    }

    private View.OnClickListener onBoyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBoyClick();
        }
    };

    private View.OnClickListener onGirlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onGirlClick();
        }
    };

    private void register() {
        // The location lookup is asynchronous, so registration waits for its callback. The result
        // is read as an int array holding the province code and then the city code. Only onSuccess
        // is handled, so no request is sent unless it is called.
        AreaUtils.requestLocation(this, new SuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                int[] areaCode = (int[]) result;
                int pcode = areaCode[0];
                int ccode = areaCode[1];
                registerAction(pcode,ccode);
            }
        });
    }

    private void registerAction(final int pcode, final int ccode) {
        // This dialog is closed both in the success listener's finally block and in the error
        // listener, so it goes away whatever the reply.
        final CustomProgressDialog progressDialog = CustomProgressDialog.showDialog(this, getResources().getString(R.string.register));
        Map<String, String> params = new HashMap<>();
        String channelId = UserSession.getInstance().getChannel();

        params.put("pcode", String.valueOf(pcode));
        params.put("ccode", String.valueOf(ccode));
        params.put("sex", String.valueOf(sex));
        params.put("age", String.valueOf(age));
        params.put("op", "add");
        params.put("channel", channelId);
        ApiClient.getInstance(RegWizard1ChooseSexActivity.this).zhuce2(params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        // A reply counts as accepted only when r is 0, status is 1 and a member
                        // object is present. Any other reply, or one that fails to parse, ends
                        // with no toast and only the progress dialog dismissed.
                        if (json.has("r") && 0 == json.getInt("r") &&
                                json.has("status") && 1 == json.getInt("status") &&
                                json.has("member")) {
                            JSONObject memberInfo = json.getJSONObject("member");

                            String id = memberInfo.getString("id");
                            if (!StringUtils.isNullOrEmpty(id)) {
                                //sign up success.save session
                                if (UserSession.getInstance().setUserId(id)) {
                                    String nickname = memberInfo.getString("nicheng");
                                    UserSession.getInstance().setNickname(nickname);
                                    UserSession.getInstance().setSex(sex);
                                    UserSession.getInstance().setAge(age);
                                    // These shadow the method's own pcode and ccode, so the
                                    // session keeps the province and city the server returns,
                                    // which may differ from the ones sent.
                                    int pcode = memberInfo.getInt("province");
                                    int ccode = memberInfo.getInt("city");
                                    UserSession.getInstance().setPcCode(pcode , ccode);
                                    MatchApi.saveMemberFromJson(memberInfo);
                                    UiUtils.showToast(getApplicationContext(), R.string.reg_ok);

                                    Intent mainIntent = new Intent(RegWizard1ChooseSexActivity.this, MainActivity.class);
                                    context.startActivity(mainIntent);
                                    // Finishing takes this step off the back stack, so Back from
                                    // the main screen does not return here.
                                    finish();
                                }
                            } else {
                                UiUtils.showToast(getApplicationContext(), R.string.reg_error);
                            }
                        }
                    }
                } catch (Exception e) {

                } finally {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtils.showToast(getApplicationContext(), R.string.reg_error);
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    private class AgePickDialog extends Dialog {
        private Context mContext;
        /**
         * 48 entries cover ages 18 to 65. ageRange holds the labels shown and ageReal the matching
         * numbers, index for index.
         */
        private String[] ageRange = new String[48];
        private int[] ageReal = new int[ageRange.length];

        public AgePickDialog(Context context) {
            super(context, R.style.AgePickerTheme);
            mContext = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.new_age_picker_dialog_layout);
            // A transparent window background lets only the layout's own background show.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The arrays are filled here because the unit suffix comes from string resources. For
            // example, index 0 becomes 18 plus the unit and index 47 becomes 65 plus the unit.
            for (int i = 0, len = ageRange.length; i < len; i++) {
                ageRange[i] = (i + 18) + getString(R.string.age_unit);
                ageReal[i] = i + 18;
            }

            final WheelView wheelView = (WheelView)findViewById(R.id.number_picker_1);
            UiUtils.styleWheel(wheelView);
            wheelView.setViewAdapter(new AgeWheelAdapter(RegWizard1ChooseSexActivity.this));
            // With 48 items this test always passes, so the wheel opens on index 3, which is age
            // 21.
            if(wheelView.getViewAdapter().getItemsCount() > 5) {
                wheelView.setCurrentItem(3);
            }

            findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The wheel index maps straight into ageReal, so index 3 gives an age of 21.
                    int currentItem = wheelView.getCurrentItem();
                    age = ageReal[currentItem];
                    dismiss();
                    // register() runs after age is assigned, so the request parameters carry the
                    // chosen age.
                    register();
                }
            });
        }

        /**
         * Feeds the wheel from ageRange: each row inflates wheel_item_age_layout and writes the
         * label into its txt_age view.
         */
        private class AgeWheelAdapter extends AbstractWheelTextAdapter {

            /**
             * Constructor
             *
             * @param context the current context
             */
            protected AgeWheelAdapter(Context context) {
                super(context, R.layout.wheel_item_age_layout, 0);
                setItemTextResource(R.id.txt_age);
            }

            @Override
            public int getItemsCount() {
                return ageRange.length;
            }

            @Override
            public View getItem(int index, View cachedView, ViewGroup parent) {
                return super.getItem(index, cachedView, parent);
            }

            @Override
            protected CharSequence getItemText(int index) {
                return ageRange[index];
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @ViewInject fields are null until this runs, so it must come before the listeners
        // are attached below.
        ViewUtils.inject(this);

        context = this;
        buttonMen.setOnClickListener(onBoyClickListener);
        buttonMen1.setOnClickListener(onBoyClickListener);
        buttonWomen.setOnClickListener(onGirlClickListener);
        buttonWomen1.setOnClickListener(onGirlClickListener);

        // The dialog is created once and reused; Dialog runs its onCreate on the first show(), and
        // that is where the wheel is built.
        mAgePickDialog = new AgePickDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the age wheel if it is still on screen when the activity is destroyed,
        // ignoring any exception from dismiss.
        if(mAgePickDialog.isShowing()) {
            try {
                if (mAgePickDialog != null) {
                    mAgePickDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }
}
