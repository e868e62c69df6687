/*
 * Shows and edits the user's match conditions: age, province, education, income and height.
 * onCreate binds the views and calls pullfriendinfo, which sends op "match" through
 * MatchApi.getProfile and fills each label from the returned codes using the AreaUtils label
 * lookups. Each row click opens a WheelDialogFragment preset to the current label; the chosen
 * value becomes a code in matchInfo and the label text. onPush reads the codes back from the
 * labels and sends them with op "matchadd". Each request is made directly inside the handler, with
 * a progress dialog shown first and dismissed in finally.
 */
package com.quasavex.wh.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.network.MatchApi;
import com.quasavex.wh.fragment.ActionBarFragment;
import com.quasavex.wh.fragment.dialog.CustomProgressDialog;
import com.quasavex.wh.fragment.dialog.WheelDialogFragment;
import com.quasavex.wh.models.MatchInfo;
import com.quasavex.wh.utils.AreaUtils;
import com.quasavex.wh.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * ViewUtils.inject in onCreate binds the fields annotated with ViewInject and the methods
 * annotated with OnClick.
 */
@ContentView(R.layout.activity_zhenyou)
public class ZhenYouActivity extends BaseFragmentActivity {
	/**
	 * Holds this activity, so that the toasts shown in the request handlers have a Context.
	 */
	private Context context;
	private ActionBarFragment mActionBarFragment;
	@ViewInject(R.id.btn_push)
	private Button btnpush;

	@ViewInject(R.id.tv_age)
	private TextView tvage;

	@ViewInject(R.id.tv_juzhudi)
	private TextView tvjuzhudi;

	@ViewInject(R.id.tv_xueli)
	private TextView tvxueli;
	@ViewInject(R.id.tv_incom)
	private TextView tvshouru;

	@ViewInject(R.id.tv_height)
	private TextView tvheight;
	/**
	 * The back image calls onBackPressed, while the action bar's left image calls finish directly.
	 */
	@OnClick(R.id.iv_back)
	public void ivBack(View v) {
		onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to come before pullfriendinfo, which writes text into the injected labels.
		ViewUtils.inject(this);
		context = this;
		mActionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
		mActionBarFragment.setTitle("征友条件");
		mActionBarFragment.setLeftImage(R.drawable.ea, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The load runs once per creation, so the labels show the server's stored conditions
		// before any edit.
		pullfriendinfo();
	}

	@ViewInject(R.id.iv_back)

	private ImageView ivback;
	@ViewInject(R.id.rl_age)
	private RelativeLayout rlage;

	@OnClick(R.id.rl_age)
	public void onAgeClick(View v) {
		// The stored code is turned into a label to preset the wheel. The picked label is mapped
		// back to a code, so matchInfo and the label change together.
		String age = AreaUtils.getAgeLabel(matchInfo.getAge());
		String[] values = AreaUtils.getAgeOptions();
		WheelDialogFragment.showDialog(age, getSupportFragmentManager(), R.string.key_he_age, values,
				new WheelDialogFragment.WheelInputListener() {

					@Override
					public void onValueSelected(String value) {
						int age = AreaUtils.findAgeCode(value);
						matchInfo.setAge(age);
						tvage.setText(value);
					}
				});
	}

	@ViewInject(R.id.rl_juzhudi)
	private RelativeLayout rljuzhudi;

	@OnClick(R.id.rl_juzhudi)
	public void onJuzhuClick(View v) {
		// The preset comes from the top-level province value saved by pullfriendinfo, not from
		// matchInfo; it stays 0 if that load never set it.
		int location = province;
		String defaultlocation = AreaUtils.getProvinceName(location);
		String[] locations = AreaUtils.getProvinceNameArray();
		WheelDialogFragment.showDialog(defaultlocation, getSupportFragmentManager(), R.string.key_he_location, locations,
				new WheelDialogFragment.WheelInputListener() {
					@Override
					public void onValueSelected(String value) {
						int location = AreaUtils.findProvinceCode(value);
						matchInfo.setProvince(location);
						tvjuzhudi.setText(value);
					}
				});
	}

	@ViewInject(R.id.rl_xueli)
	private RelativeLayout rlxueli;

	@OnClick(R.id.rl_xueli)
	public void onXueliClick(View v) {
		// Works like the age row: a code-to-label lookup presets the wheel, and findEducationCode
		// turns the choice back into a code.
		String education = AreaUtils.getEducationLabel(matchInfo.getEducation());
		String[] educations = AreaUtils.getEducationOptions();
		WheelDialogFragment.showDialog(education, getSupportFragmentManager(), R.string.key_he_education, educations,
				new WheelDialogFragment.WheelInputListener() {
					@Override
					public void onValueSelected(String value) {
						int education = AreaUtils.findEducationCode(value);
						matchInfo.setEducation(education);
						tvxueli.setText(value);
					}
				});
	}

	@ViewInject(R.id.rl_shouru)
	private RelativeLayout rlshouru;

	@OnClick(R.id.rl_shouru)
	public void onShouruClick(View v) {
		// The income row keeps the same code-to-label-to-code round trip, using the income
		// lookups.
		String income = AreaUtils.getIncomeLabel(matchInfo.getIncome());
		String[] incomes = AreaUtils.getIncomeOptionArray();
		WheelDialogFragment.showDialog(income, getSupportFragmentManager(), R.string.key_he_income, incomes,
				new WheelDialogFragment.WheelInputListener() {
					@Override
					public void onValueSelected(String value) {
						int income = AreaUtils.findIncomeCode(value);
						matchInfo.setIncome(income);
						tvshouru.setText(value);
					}
				});
	}

	@ViewInject(R.id.rl_shengao)
	private RelativeLayout rlheght;

	@OnClick(R.id.rl_shengao)
	public void onheightClick(View v) {
		// The height row follows the same pattern with the height lookups.
		String height = AreaUtils.getHeightLabel(matchInfo.getHeight());
		String[] heights = AreaUtils.getHeightOptions();
		WheelDialogFragment.showDialog(height, getSupportFragmentManager(), R.string.key_he_height, heights,
				new WheelDialogFragment.WheelInputListener() {
					@Override
					public void onValueSelected(String value) {
						int height = AreaUtils.findHeightCode(value);
						matchInfo.setHeight(height);
						tvheight.setText(value);
					}
				});
	}

	@OnClick(R.id.btn_push)
	public void onPush(View v) {
		CustomProgressDialog progress = CustomProgressDialog.showDialog(ZhenYouActivity.this,
				this.getString(R.string.submit_ing_text));
		// Values are parsed back from the label text, not taken from matchInfo. Every label must
		// therefore round-trip through the matching AreaUtils find*Code call.
		int income = AreaUtils.findIncomeCode(tvshouru.getText().toString());
		int height = AreaUtils.findHeightCode(tvheight.getText().toString());
		int education = AreaUtils.findEducationCode(tvxueli.getText().toString());
		int age = AreaUtils.findAgeCode(tvage.getText().toString());
		int location = AreaUtils.findProvinceCode(tvjuzhudi.getText().toString());
		// mid names the current session user; op selects the save operation on the same endpoint
		// that pullfriendinfo reads from.
		String userId = UserSession.getInstance().getUserId();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("mid", userId);
		parameters.put("op", "matchadd");
		// Codes are sent as decimal strings; for example, an age code of 3 becomes "3".
		parameters.put("con_age", age + "");
		parameters.put("con_height", height + "");
		parameters.put("con_edu", education + "");
		parameters.put("con_income", income + "");
		parameters.put("con_province", location + "");
		try {
			JSONObject jsonObj = MatchApi.getProfile(parameters);

			// A null response or one without "r" does nothing. r of 0 shows the server's msg, -1
			// is passed to AreaUtils.handleCallResponse, and any other value is ignored.
			if (jsonObj != null && jsonObj.has("r")) {
				if (0 == jsonObj.getInt("r")) {
					String msg = jsonObj.getString("msg");
					UiUtils.showToast(context, msg);
				} else if (-1 == jsonObj.getInt("r")) {
					AreaUtils.handleCallResponse(ZhenYouActivity.this, jsonObj);

				}
			}
		} catch (Exception e) {
			// Any failure, whether network or JSON, shows the network error toast; unlike a failed
			// load, the screen stays open.
			UiUtils.showToast(context, R.string.str_err_network);
		} finally {
			// This runs on every path, including exceptions, so the progress dialog never
			// outlives the request.
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
		}
	}

	/**
	 * Starts as an empty MatchInfo so the row handlers have an object to read and write before the
	 * load finishes; a successful load replaces it.
	 */
	private MatchInfo matchInfo = new MatchInfo();
	/**
	 * Receives the response's top-level "province", which drives both the province label and the
	 * wheel preset, separate from the match object's province.
	 */
	int province;

	private void pullfriendinfo() {
		CustomProgressDialog progress = CustomProgressDialog.showDialog(ZhenYouActivity.this,
				this.getString(R.string.loading_text));
		String userId = UserSession.getInstance().getUserId();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("mid", userId);
		parameters.put("op", "match");
		try {
			JSONObject jsonObj = MatchApi.getProfile(parameters);

			// Only r of 0 fills the labels. With any other outcome they keep their layout text,
			// and a push would then parse that text.
			if (jsonObj != null && jsonObj.has("r")) {
				if (0 == jsonObj.getInt("r")) {
					// A missing "match" or "province" key throws here. Control then skips to the
					// catch, which closes the screen rather than leave labels a push would misread.
					JSONObject json = jsonObj.getJSONObject("match");
					province = jsonObj.getInt("province");

					if (json != null) {

						// A fresh object is built from the five keys of "match"; getInt throws on
						// any missing key, which sends control to the catch.
						matchInfo = new MatchInfo();
						matchInfo.setAge(json.getInt("age"));
						matchInfo.setProvince(json.getInt("province"));
						matchInfo.setIncome(json.getInt("income"));
						matchInfo.setEducation(json.getInt("education"));
						matchInfo.setHeight(json.getInt("height"));

					}
					tvage.setText(AreaUtils.getAgeLabel(matchInfo.getAge()));
					// The province label uses the top-level value, while the other four labels use
					// the codes just read from "match".
					tvjuzhudi.setText(AreaUtils.getProvinceName(province));
					tvshouru.setText(AreaUtils.getIncomeLabel(matchInfo.getIncome()));
					tvxueli.setText(AreaUtils.getEducationLabel(matchInfo.getEducation()));
					tvheight.setText(AreaUtils.getHeightLabel(matchInfo.getHeight()));
				} else if (-1 == jsonObj.getInt("r")) {
					AreaUtils.handleCallResponse(ZhenYouActivity.this, jsonObj);

				}
			}

		} catch (Exception e) {
			UiUtils.showToast(context, R.string.str_err_network);
			// A failed load shows the toast and then closes the screen.
			finish();
		} finally {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
		}

	}

}
