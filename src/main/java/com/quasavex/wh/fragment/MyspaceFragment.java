/*
 * Shows the signed-in user's profile page: membership badge, avatar with its review state,
 * balance, age and region, verification icon, and rows that open other screens. Each onResume or
 * refresh calls getMyinfo, which picks a path from the session's sex and ready flag, either an
 * asynchronous ApiClient request or a blocking MatchApi.getProfile call. Both paths feed
 * dealMyInfo, which fills the views and writes sex, ready and face state back to UserSession.
 * Tapping the avatar records a camera file path and opens a picker, and onActivityResult passes
 * the chosen file to avatarUpload. The host activity must implement MyspaceFragmentListener, which
 * is told when the fragment attaches and detaches.
 */
package com.quasavex.wh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quasavex.wh.R;
import com.quasavex.wh.SuccessCallback;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.activity.BuyServiceActivity;
import com.quasavex.wh.activity.MyAuthActivity;
import com.quasavex.wh.activity.MyDetailInfo;
import com.quasavex.wh.activity.MyDiamondActivity;
import com.quasavex.wh.activity.MyPhotosActivity;
import com.quasavex.wh.activity.MyQianbaoActivity;
import com.quasavex.wh.activity.RegWizard1ChooseSexActivity;
import com.quasavex.wh.activity.WhoCareActivity;
import com.quasavex.wh.activity.ZhenYouActivity;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.fragment.dialog.CustomProgressDialog;
import com.quasavex.wh.network.MatchApi;
import com.quasavex.wh.utils.AreaUtils;
import com.quasavex.wh.utils.ImageUtils;
import com.quasavex.wh.utils.StorageManager;
import com.quasavex.wh.utils.StringUtils;
import com.quasavex.wh.utils.TimeUtils;
import com.quasavex.wh.utils.UiUtils;
import com.quasavex.wh.utils.VolleyManager;
import com.quasavex.wh.widget.CircleNetworkImageView;
import com.quasavex.wh.widget.photoview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyspaceFragment extends BaseFragment {

	@ViewInject(R.id.tv_isgetvip)
	private TextView isvipTv;
	@ViewInject(R.id.iv_getvip)
	private ImageView isvipIv;
	@ViewInject(R.id.tv_getphone1)
	private TextView isyanzhengTv;
	@ViewInject(R.id.iv_getphone)
	private ImageView isyanzhengIv;

	@ViewInject(R.id.img_user_header_pic)
	private CircleNetworkImageView userfaceIv;
	@ViewInject(R.id.txt_user_nickname)
	private TextView usernameTv;
	/**
	 * Despite its id, dealMyInfo writes age and region text here, not an id.
	 */
	@ViewInject(R.id.txt_user_id)
	private TextView tvmiaoshu;
	@ViewInject(R.id.rl_my_qianbao)
	private RelativeLayout rlMyQianbao;
	@ViewInject(R.id.rl_my_zuanshi)
	private RelativeLayout rlMyZuanshi;

	@ViewInject(R.id.tv_qianbao_num)
	private TextView tvQianbaoNum;
	@ViewInject(R.id.tv_zuanshi_num)
	private TextView tvZuanshiNum;

	/**
	 * This badge and its text are shown for face review states 0 and 3 and hidden for 1.
	 */
	@ViewInject(R.id.img_user_auth_pic)
	private CircleImageView userfaceAuth;
	@ViewInject(R.id.tv_state)
	private TextView userfaceAuthtext;

	@ViewInject(R.id.rl_who_care)
	private RelativeLayout rlwhocare;
	@ViewInject(R.id.rl_recent_come)
	private RelativeLayout rlRecentCome;
	/**
	 * Set in onAttach and cleared in onDetach.
	 */
	private MyspaceFragmentListener mListener;

	@ViewInject(R.id.rl_my_friend)
	private RelativeLayout rlfriend;
	@ViewInject(R.id.rl_my_photograph)
	private RelativeLayout rlmyphotos;
	@ViewInject(R.id.rl_my_info)
	private RelativeLayout rlmyinfo;

	private ImageLoader imageLoader;
	private boolean isShowPay = true;
	/**
	 * Inflated once and reused, so injected views and their state survive view recreation.
	 */
	private View rootView = null;
	/**
	 * Last balance from the profile, or 0 when the value is JSON null. It is shown as diamonds for
	 * sex 1 or as the wallet for sex 2, and it is passed to MyDiamondActivity.
	 */
	private int zuanshi = 0;

	/**
	 * Both values are copied from the last profile, and the verified icon needs both to be 1.
	 */
	private int mobile_auth = 0;
	private int card_auth = 0;
	/**
	 * Set on each avatar tap and read by onActivityResult for request 1.
	 */
	private String cameraFilePath;
	/**
	 * Only stored and returned by the accessors below.
	 */
	private String newIntentAction = null;

	@ViewInject(R.id.rl_setting)
	private RelativeLayout rlSetting;

	public MyspaceFragment() {
	}

	private Handler mHandler = new Handler();

	/**
	 * @param newIntentAction
	 *            the newIntentAction to set
	 */
	public void setNewIntentAction(String newIntentAction) {
		this.newIntentAction = newIntentAction;
	}

	/**
	 * @return the newIntentAction
	 */
	public String getNewIntentAction() {
		return newIntentAction;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.str_my_space_title;
	}

	/**
	 * Runs once for each newly inflated rootView, from onCreateView.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		actionBarFragment.showVip();
		actionBarFragment.hideRightImage();
	}

	@OnClick(R.id.rl_my_photograph)
	public void myphotos(View v) {
		Intent intent = new Intent(getActivity(), MyPhotosActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * The argument Bundle is empty, so the fragment reads nothing from its arguments.
	 */
	public static MyspaceFragment newInstance() {
		MyspaceFragment fragment = new MyspaceFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Shows a progress dialog, compresses the image and sends it to MatchApi.getThumbs on the
	 * calling thread. When r is 0 and an avatar is returned, the avatar is uploaded for sex 1 or 2
	 * and the badge is updated from the callback. Every path, including the early returns, closes
	 * the dialog.
	 */
	private void avatarUpload(String avatarPath) {
		final CustomProgressDialog dialog = CustomProgressDialog
				.showDialog(getActivity(), getString(R.string.uploading_text));
		// A null result means compression failed, and the else branch below then closes the dialog
		// without showing a toast.
		String realPath = ImageUtils.compressAndSave(getActivity(), avatarPath);

		if (realPath != null) {
			String userId = UserSession.getInstance().getUserId();
			Map<String, String> params = new HashMap<String, String>();
			params.put("mid", userId);
			params.put("op", "avatar");
			params.put("avatar", realPath);
			try {
				JSONObject jsonObject = MatchApi.getThumbs(params);
				if (jsonObject != null && jsonObject.has("r")) {
					int result = jsonObject.getInt("r");
					// The finally block still closes the dialog after this return.
					if (-1 == result) {
						UiUtils.showToast(getActivity(),
								R.string.str_upload_face_error);
						return;
					}

					if (0 == result) {
						if (jsonObject.has("avatar")) {
							String avatar = jsonObject.getString("avatar");
							UiUtils.showToast(getActivity(),
									R.string.str_upload_face_success);
							int userSex = UserSession.getInstance().getSex();
							boolean iscz = UserSession.getInstance().isReady();
							// For any sex value other than 1 or 2, the method stops after the
							// success toast and nothing is uploaded.
							if (2 == userSex || (1 == userSex)) {
								MatchApi.uploadAvatar(getActivity(), avatar,
										new SuccessCallback() {

											@Override
											public void onSuccess(Object data) {
												if (data != null
														&& data instanceof JSONObject) {
													try {
														JSONObject jsonObject = (JSONObject) data;
														String avatarRemoteUrl = jsonObject
																.getString("avatar");
														userfaceIv
																.setImageUrl(
																		avatarRemoteUrl,
																		imageLoader);
														int avatarOk = jsonObject
																.getInt("avatar_ok");
														UserSession
																.getInstance()
																.setFace(avatarRemoteUrl);
														int sex = UserSession
																.getInstance()
																.getSex();
														boolean ready = UserSession
																.getInstance()
																.isReady();
														if (2 == sex
																|| (1 == sex && ready)) {
															UserSession
																	.getInstance()
																	.setFaceOk(
																			avatarOk);
														} else {
															return;
														}
														int faceOk = UserSession
																.getInstance()
																.getFaceOk();
														// Review state 0 shows "审核中", 1 hides the badge, and
														// 3 shows "审核拒绝". Any other value leaves the badge
														// as it was.
														if (faceOk == 0) {
															userfaceAuth
																	.setVisibility(View.VISIBLE);
															userfaceAuthtext
																	.setVisibility(View.VISIBLE);
															userfaceAuthtext
																	.setText("审核中");
														} else if (1 == faceOk) {
															userfaceAuth
																	.setVisibility(View.GONE);
															userfaceAuthtext
																	.setVisibility(View.GONE);
														} else if (3 == faceOk) {
															userfaceAuth
																	.setVisibility(View.VISIBLE);
															userfaceAuthtext
																	.setVisibility(View.VISIBLE);
															userfaceAuthtext
																	.setText("审核拒绝");
														}
													} catch (Exception e) {
														return;
													}
												}
											}
										});

							}
						}
					}
				}

			} catch (Exception e) {
				// Any failure in getThumbs or in reading its JSON shows the error toast.
				UiUtils.showToast(getActivity(),
						R.string.str_upload_face_error);
				return;
			} finally {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		} else {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 拍照获得的图片
		case 1:
			if (cameraFilePath != null) {
				File file = new File(cameraFilePath);
				if (file.exists()) {
					avatarUpload(cameraFilePath);
				}
			}
			break;
		// 返回 Uri 的图片
		case 2:
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					String srcPath = AreaUtils.getPicturePath(getActivity(),
							uri);
					if (srcPath != null) {
						avatarUpload(srcPath);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (MyspaceFragmentListener) activity;
			mListener.onAttach(this);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	/**
	 * Forwards the Uri only while the fragment is attached.
	 */
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApiClient = ApiClient.getInstance(getActivity());
		// This loader is used for every network avatar load in this class.
		imageLoader = VolleyManager.getInstance(getActivity()).getImageLoader();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.mine_setting, container, false);
			ViewUtils.inject(this, rootView);
			initViews();

		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	public interface MyspaceFragmentListener {
		public void onFragmentInteraction(Uri uri);

		public void onAttach(MyspaceFragment fragment);

		public void onDetach(MyspaceFragment fragment);

	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener.onDetach(this);
		mListener = null;
	}

	@OnClick(R.id.img_user_header_pic)
	public void onUserHeadClick(View v) {
		File picDir = StorageManager.getInstance().getPictureDir();

		cameraFilePath = picDir.getAbsolutePath() + "/"
				+ UserSession.getInstance().getUserId()
				+ System.currentTimeMillis() + ".jpg";

		AreaUtils.showAvatarPicker(this, cameraFilePath,
				true);
	}

	@OnClick(R.id.rl_getvip)
	public void onVipClick(View v) {

		Intent intent = new Intent(getActivity(), BuyServiceActivity.class);
		intent.putExtra("do", "cz");
		getActivity().startActivity(intent);

	}

	@OnClick(R.id.rl_myauth)
	public void onMobileClick(View v) {
		Intent intent = new Intent(getActivity(), MyAuthActivity.class);
		getActivity().startActivity(intent);
	}

	@OnClick(R.id.rl_my_qianbao)
	public void onQianbaoClick(View v) {
		Intent intent = new Intent(getActivity(), MyQianbaoActivity.class);
		getActivity().startActivity(intent);
	}

	@OnClick(R.id.rl_my_zuanshi)
	public void onZuanshiClick(View v) {
		Intent intent = new Intent(getActivity(), MyDiamondActivity.class);
		intent.putExtra("zuanshi", zuanshi);
		getActivity().startActivity(intent);
	}

	@OnClick(R.id.rl_setting)
	public void onSettingClick(View v) {
		Intent intent = new Intent(getActivity(), BuyServiceActivity.class);
		intent.putExtra("do", "setting");
		getActivity().startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		getMyinfo();
	}

	public void refresh() {
		getMyinfo();
	}

	@OnClick(R.id.rl_who_care)
	public void whocare(View v) {
		Intent intent = new Intent(getActivity(), WhoCareActivity.class);
		intent.putExtra("do", "谁关注我");
		intent.putExtra("type", "love");
		getActivity().startActivity(intent);
	}

	@OnClick(R.id.rl_recent_come)
	public void recentcom(View v) {
		Intent intent = new Intent(getActivity(), WhoCareActivity.class);
		intent.putExtra("do", "最近来访");
		intent.putExtra("type", "visit");
		getActivity().startActivity(intent);
	}

	@OnClick(R.id.rl_my_friend)
	public void toFriends(View v) {
		Intent intent = new Intent(getActivity(), ZhenYouActivity.class);
		getActivity().startActivity(intent);
	}

	@OnClick(R.id.rl_my_info)
	public void toMyinfo(View v) {
		Intent intent = new Intent(getActivity(), MyDetailInfo.class);
		getActivity().startActivity(intent);
	}

	@OnClick(R.id.rl_exit)
	public void exit(View v) {
		UserSession.getInstance().logout();
		Intent intent = new Intent(getActivity(),
				RegWizard1ChooseSexActivity.class);
		startActivity(intent);
		getActivity().finish();
	}

	private void getMyinfo() {
		// The dialog opens before the branch, and both paths close it. For sex 2, or sex 1 with
		// ready set, the profile comes from the asynchronous ApiClient.geren call. All other users
		// get a blocking MatchApi.getProfile call.
		final CustomProgressDialog dialog = CustomProgressDialog
				.showDialog(getActivity(), getString(R.string.loading_text));
		String userId = UserSession.getInstance().getUserId();
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", userId);

		int sex = UserSession.getInstance().getSex();
		boolean iscz = UserSession.getInstance().isReady();
		if (2 == sex || (1 == sex && iscz)) {

			ApiClient.getInstance(getActivity()).geren(params, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						// An empty response is skipped. Parse and view errors are swallowed, so
						// the views keep whatever was set before the error.
						if (!StringUtils.isNullOrEmpty(response)) {
							JSONObject jsonObject = new JSONObject(response);
							dealMyInfo(jsonObject);
						}
					} catch (Exception e) {

					} finally {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network error, only the dialog closes and the views keep their old
					// values.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		} else {
			try {
				// Runs on the calling thread, and any exception is ignored apart from closing the
				// dialog.
				JSONObject jsonObject = MatchApi.getProfile(params);
				dealMyInfo(jsonObject);
			} catch (Exception e) {

			} finally {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	}

	/**
	 * r of -1 goes to AreaUtils.handleCallResponse, and r of 0 fills the page. Any other value, or
	 * a missing r, changes nothing. A missing required key throws JSONException partway through,
	 * which the callers swallow.
	 */
	private void dealMyInfo(JSONObject jsonObject) throws JSONException {

		if (jsonObject != null && jsonObject.has("r")) {
			int result = jsonObject.getInt("r");
			if (-1 == result) {
				AreaUtils.handleCallResponse(getActivity(), jsonObject);
				return;
			}

			if (0 == result) {
				int baoyue = jsonObject.getInt("baoyue");
				// Any positive baoyue shows the member icon and "会员", and the same test sets the
				// session's ready flag below.
				if (baoyue > 0) {
					isvipIv.setImageResource(R.drawable.gj);
					isvipTv.setText("会员");
				} else {
					isvipIv.setImageResource(R.drawable.gi);
					isvipTv.setText("立即开通");
				}
				// If the key is absent, the previous balance is kept.
				if (jsonObject.has("zuanshi")) {
					zuanshi = jsonObject.isNull("zuanshi") ? 0
							: jsonObject.getInt("zuanshi");
				}

				if (jsonObject.has("member")) {
					JSONObject jsonMember = jsonObject.getJSONObject("member");
					String avatar = jsonMember.getString("avatar");
					int sex = jsonMember.getInt("sex");
					// With an empty avatar, the default icon is shown and the review badge is left
					// alone.
					if (StringUtils.isNullOrEmpty(avatar)) {
						userfaceIv.setImageResource(R.drawable.user_icon_default);
					} else {
						// Sex 2, or sex 1 with baoyue above 0, loads the avatar from the network
						// and stores avatar_ok. Other users load http values from the network and
						// treat any other value as a local file path.
						if (2 == sex || (1 == sex && baoyue > 0)) {
							userfaceIv.setImageUrl(avatar, imageLoader);

							int avatarOk = jsonMember.getInt("avatar_ok");
							UserSession.getInstance().setFaceOk(avatarOk);
						} else {
							if (avatar.startsWith("http")) {
								userfaceIv.setImageUrl(avatar, imageLoader);
							} else {
								userfaceIv.setImageURI(Uri.fromFile(new File(
										avatar)));
							}
						}
						// This state may be left over from an earlier upload or load, since the
						// else branch above does not update it.
						int faceOk = UserSession.getInstance().getFaceOk();
						if (faceOk == 0) {
							userfaceAuth.setVisibility(View.VISIBLE);
							userfaceAuthtext.setVisibility(View.VISIBLE);
							userfaceAuthtext.setText("审核中");
						} else if (1 == faceOk) {
							userfaceAuth.setVisibility(View.GONE);
							userfaceAuthtext.setVisibility(View.GONE);
						} else if (3 == faceOk) {
							userfaceAuth.setVisibility(View.VISIBLE);
							userfaceAuthtext.setVisibility(View.VISIBLE);
							userfaceAuthtext.setText("审核拒绝");
						}
					}

					// These are written after the avatar step, so the next getMyinfo branches on
					// them. For example, sex 1 with baoyue 3 sets ready to true, and the next load
					// uses ApiClient.
					UserSession.getInstance().setSex(sex);
					UserSession.getInstance().setReady(baoyue > 0);

					// Sex 1 hides the wallet and shows diamonds only when ready. Sex 2 shows the
					// same balance in the wallet and hides the visitor rows. Any other sex value
					// leaves these rows unchanged.
					if (1 == sex) {
						// 隐藏钱包
						rlMyQianbao.setVisibility(View.GONE);
						boolean iscz = UserSession.getInstance().isReady();
						if (!iscz) {
							// 隐藏钻石
							rlMyZuanshi.setVisibility(View.GONE);
						} else {
							// 显示钻石
							rlMyZuanshi.setVisibility(View.VISIBLE);
							String diamond = String.valueOf(zuanshi);
							String diamond_unit = getString(R.string.diamond_unit);
							// For example, zuanshi 25 shows as "25 " followed by the diamond_unit
							// string.
							tvZuanshiNum.setText(diamond + " " + diamond_unit);
						}
						rlwhocare.setVisibility(View.VISIBLE);
						rlRecentCome.setVisibility(View.VISIBLE);
					} else if (2 == sex) {
						// 隐藏钻石，显示钱包
						rlMyZuanshi.setVisibility(View.GONE);
						rlMyQianbao.setVisibility(View.VISIBLE);
						String qianbao = String.valueOf(zuanshi);
						String qianbao_unit = getString(R.string.diamond_unit);
						tvQianbaoNum.setText(qianbao + " " + qianbao_unit);
						rlwhocare.setVisibility(View.GONE);
						rlRecentCome.setVisibility(View.GONE);
					}

					// The "brith" value is in seconds and is multiplied by 1000 before the age is
					// computed. For example, 1000 becomes 1000000 ms.
					long birth = jsonMember.getLong("brith");
					int age = TimeUtils.getAgeFromMillis(birth * 1000);
					int province = jsonMember.getInt("province");
					int city = jsonMember.getInt("city");
					String provinceName = AreaUtils.getProvinceName(province);
					String cityName = AreaUtils.getCityName(province, city);
					// For example, age 25 gives "25岁·" followed by the province and city names
					// joined with no separator.
					tvmiaoshu.setText(age + "岁" + "·" + provinceName + cityName);

					String nickname = jsonMember.getString("nicheng");
					usernameTv.setText(nickname);
					mobile_auth = jsonMember.getInt("mobile_auth");
					card_auth = jsonMember.getInt("card_auth");
					// Only when both mobile_auth and card_auth equal 1 does the verified icon
					// appear. Any other combination shows the unverified one.
					if (1 == mobile_auth && 1 == card_auth) {
						isyanzhengIv
								.setImageResource(R.drawable.f1_video_auth_sel);
					} else {
						isyanzhengIv.setImageResource(R.drawable.f1_video_no_auth);
					}

				}

			}

		}
	}
}
