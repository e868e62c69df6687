/*
 * Shows another member's profile, chosen by the "id" intent extra, and offers a greeting, a chat,
 * a video call and billing after the call. onCreate injects the views and calls getUserInfo. That
 * method fetches the profile through Volley when the session user is female (sex 2), or male (sex
 * 1) with a session that reports isReady, and through MatchApi otherwise. Both paths end in
 * dealGetUserInfo, which stores the balance fields and fills the screen through initView.
 * sayHiToone and dealSayHiToone follow the same two-path pattern for greetings. goVideoCall
 * refreshes balances and branches on sex, the monthly flag and the diamond balance before starting
 * a call, and onActivityResult turns the call result into chat messages and a diamond settlement
 * request.
 */
package com.quasavex.wh.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quasavex.wh.R;
import com.quasavex.wh.SuccessCallback;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.fragment.ActionBarFragment;
import com.quasavex.wh.fragment.dialog.AlertDialogFragment;
import com.quasavex.wh.fragment.dialog.DiamondRechargeDialog;
import com.quasavex.wh.fragment.dialog.VipDialog;
import com.quasavex.wh.models.UserDetaiInfo;
import com.quasavex.wh.models.UserVideo;
import com.quasavex.wh.models.Video;
import com.quasavex.wh.network.MatchApi;
import com.quasavex.wh.utils.AreaUtils;
import com.quasavex.wh.utils.ClickGuard;
import com.quasavex.wh.utils.StringUtils;
import com.quasavex.wh.utils.TimeUtils;
import com.quasavex.wh.utils.UiUtils;
import com.quasavex.wh.utils.VolleyManager;
import com.quasavex.wh.widget.BlurNetworkImageView;
import com.quasavex.wh.widget.OutlineTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详细信息
 */
@ContentView(R.layout.user_detail_info)
public class UserDetailActivity extends BaseFragmentActivity {

    @ViewInject(R.id.userinfo_bigiamge)
    private NetworkImageView bigImage;
    @ViewInject(R.id.userinfo_headname)
    private TextView usernameTv;
    @ViewInject(R.id.usrinfo_headcity)
    private TextView cityTv;
    @ViewInject(R.id.userinfo_headage)
    private TextView ageTv;
    @ViewInject(R.id.tv_sex)
    private TextView sexTv;
    @ViewInject(R.id.userinfo_headdistance)
    private TextView distenceTv;
    @ViewInject(R.id.userinfo_headidentification)
    private TextView isVipTv;
    @ViewInject(R.id.userinfo_message)
    private ImageButton sendmsg;
    @ViewInject(R.id.userinfo_videochat)
    private ImageButton vediohi;
    @ViewInject(R.id.userinfo_sayhello)
    private ImageButton sayhi;
    /**
     * Receives one inflated item per video from getUserVideo.
     */
    @ViewInject(R.id.userinfo_header_videocontainer)
    private LinearLayout llVideoContainer;// 视频列表
    @ViewInject(R.id.userinfo_video)
    private OutlineTextView seVideo;
    /**
     * Receives one album tile per thumb entry from initView.
     */
    @ViewInject(R.id.layout_userinfo_album)
    private LinearLayout mGailay;


    @ViewInject(R.id.tv_nicheng)
    private TextView nichengTv;// 昵称
    @ViewInject(R.id.tv_incom)
    private TextView yueshuru;// 月收入
    @ViewInject(R.id.tv_marry)
    private TextView hunyin;// 婚姻状态
    @ViewInject(R.id.tvphonenum)
    private TextView phonenum;// 手机号码
    @ViewInject(R.id.tv_qqnum)
    private TextView qqnum;// qq号码
    @ViewInject(R.id.tv_weixin)
    private TextView weixin;// 微信号
    @ViewInject(R.id.tv_zhiye)
    private TextView zhiye;
    @ViewInject(R.id.tv_xueli)
    private TextView xueli;// 学历
    @ViewInject(R.id.tv_shenri)
    private TextView shengri;// 生日 年月日
    @ViewInject(R.id.tv_shengao)
    private TextView shengao;// 身高
    @ViewInject(R.id.tv_weight)
    private TextView tvtizhong;// 体重
    @ViewInject(R.id.tv_nian)
    private TextView nianlin;// 年龄
    @ViewInject(R.id.tv_lasttime)
    private TextView lastTime;// 最后登录时间

    @ViewInject(R.id.ll_user_contact)
    private LinearLayout llUserContact;// 联系方式整个ll
    @ViewInject(R.id.rl_qq)
    private RelativeLayout rlqq;// qq号码整个Rl
    @ViewInject(R.id.rl_shouji)
    private RelativeLayout rlshouji;// 手机号码整个Rl
    @ViewInject(R.id.rl_weixin)
    private RelativeLayout rlweixin;// 微信号码整个Rl

    @ViewInject(R.id.tv_userinfoheight)
    private TextView tvheight; // 身高
    @ViewInject(R.id.tv_wantage)
    private TextView xuage; // 年龄
    @ViewInject(R.id.tv_wanthight)
    private TextView xuheight; // 身高
    @ViewInject(R.id.tv_wantdizhi)
    private TextView xudizhi; // 地址 目前在哪里发展
    @ViewInject(R.id.tv_wantincom)
    private TextView xushouru; // 月收入
    @ViewInject(R.id.tv_dizhi)
    private TextView dizhi; // 地址
    @ViewInject(R.id.tv_wantxueli)
    private TextView xuxueli; // 学历
    /**
     * Shown only when has_video is nonzero.
     */
    @ViewInject(R.id.idUserVideoItem)
    private LinearLayout llUserVideo;
    /**
     * Whole parsed profile response. It is set only in dealGetUserInfo and is read by the click
     * handlers that open UserVideosActivity, so those handlers assume a successful load.
     */
    private UserDetaiInfo userDetaiInfo;

    /**
     * Created in onCreate before getUserInfo, because the synchronous profile path can reach
     * initView and getUserVideo, which inflate with it, before onCreate returns.
     */
    private LayoutInflater mInflater;

    /**
     * Found in onCreate before any load, since dealGetUserInfo sets its title to the profile
     * nickname.
     */
    private ActionBarFragment mActionBarFragment;
    /**
     * Volley image loader shared by the avatar, video and album views. It is set before
     * getUserInfo for the same reason as mInflater.
     */
    private ImageLoader imageLoader;
    private ApiClient mApiClient;
    /**
     * Target member id from the intent extra "id". It serves as a request parameter, the chat
     * target, a nickname fallback and the time cache key, and it is the source of the displayed
     * last login time in initView.
     */
    private String id;
    /**
     * Session user's monthly flag from the response key "baoyue". It stays 0 when absent, and
     * goVideoCall then sends male users to TellPhoneActivity.
     */
    private int baoyue = 0;
    /**
     * Session user's diamond balance. It comes first from the response key "zuanshi" and is
     * refreshed from "member.zuanshi" in goVideoCall. Males start calls with it, and
     * onActivityResult subtracts the reported amount from it.
     */
    private int zuanshi = 0;
    /**
     * Target member's diamond balance from "detail.zuanshi". Female callers send it as the call's
     * zuanshi and settle against it.
     */
    private int toZuanshi = 0;
    /**
     * Choice from the pre-call bottom dialog: 1 for the first option row, 0 for the second. It is
     * reset to 1 each time the dialog opens and is sent as "facelou".
     */
    private int facelou;
    /**
     * Session user's own nickname from "member.nicheng", falling back to the session user id. It
     * is sent as "mnick" and stays null if the response has no "member" object.
     */
    private String nicheng;
    /**
     * Target's nickname from "detail.nicheng", falling back to id; sent as "tnick".
     */
    private String toChatNick;
    private String toChatAvatar;


    /**
     * 设置点击事件
     **/
    private void clickLisen() {
        // 打招呼
        sayhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the request so repeated taps send one greeting.
                // Only the Volley error listener in sayHiToone restores its image and
                // clickability, so after a success, or on the MatchApi path, it stays disabled.
                sayhi.setImageResource(R.drawable.jr);
                sayhi.setClickable(false);
                sayHiToone();
            }
        });

        // 视频聊天
        vediohi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard.isAllowed filters rapid repeat taps, so one tap starts at most one
                // syncMemberInfo round.
                if (ClickGuard.isAllowed()) {
                    goVideoCall();
                }
            }
        });

        // 发送消息
        sendmsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ChatActivity receives only the target id; the nickname and avatar are not
                // passed.
                Intent it = new Intent(UserDetailActivity.this, ChatActivity.class);
                it.putExtra("id", id);
                startActivity(it);
            }
        });

        // qq资料
        rlqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the QQ row always shows the VIP dialog, whatever the user's sex or
                // status.
                VipDialog.getInstance().setActivity(UserDetailActivity.this).setTitle(getString(R.string.str_open_vip_see_contact)).show(false);
            }
        });
        // 手机资料
        rlshouji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the check in getUserInfo: female users, and males whose session isReady,
                // get no dialog here, and everyone else is prompted to open VIP.
                int sex = UserSession.getInstance().getSex();
                boolean isVip = UserSession.getInstance().isReady();
                // 女性直接看
                if (2 == sex) {
                    return;
                }
                // 男性充值VIP且成为认证会员
                if (1 == sex && isVip) {
                    return;
                }
                VipDialog.getInstance().setActivity(UserDetailActivity.this).setTitle(getString(R.string.str_open_vip_see_contact)).show(false);
            }
        });
        // 微信资料
        rlweixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same unconditional VIP prompt as the QQ row.
                VipDialog.getInstance().setActivity(UserDetailActivity.this).setTitle(getString(R.string.str_open_vip_see_contact)).show(false);
            }
        });

    }

    /**
     * Handles the profile response from either load path. Nothing happens for a null object, a
     * missing "r", or an "r" other than 0 and -1. A JSONException from a missing required key,
     * such as "detail.nicheng" or "detail.avatar", propagates out before initView runs, so the
     * screen stays unfilled.
     */
    private void dealGetUserInfo(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }
        if (!json.has("r")) {
            return;
        }
        // API调用成功
        if (json.getInt("r") == 0) { // 0 成功
            String responseText = json.toString();
            Gson gson = new Gson();
            // The whole response, not just "detail", is mapped onto UserDetaiInfo, which reads the
            // detail, thumb, has_video and ltlx parts from it. getDetail is assumed non-null on
            // the next line.
            userDetaiInfo = gson.fromJson(responseText, UserDetaiInfo.class);
            mActionBarFragment.setTitle(userDetaiInfo.getDetail().getNicheng());

            // The video list sits outside UserDetaiInfo and is parsed separately. It stays null
            // when "video" is missing, and getUserVideo then adds nothing.
            UserVideo userVideo = null;
            if (json.has("video")) {
                JSONObject videoObject = json.getJSONObject("video");
                if (videoObject != null) {
                    userVideo = gson.fromJson(videoObject.toString(), UserVideo.class);
                }
            }

            // baoyue and zuanshi keep their previous values when the keys are absent, so a
            // response without them does not reset them to zero.
            if (json.has("baoyue")) {
                baoyue = json.getInt("baoyue");
            }

            if (json.has("zuanshi")) {
                zuanshi = json.getInt("zuanshi");
            }

            if (json.has("detail")) {
                JSONObject touserObject = json.getJSONObject("detail");
                // An empty nickname falls back to the member id; for example, id "1025" with
                // nicheng "" gives toChatNick "1025".
                toChatNick = touserObject.getString("nicheng");
                if (StringUtils.isNullOrEmpty(toChatNick)) {
                    toChatNick = id;
                }
                if (touserObject.has("zuanshi")) {
                    toZuanshi = touserObject.getInt("zuanshi");
                }
                toChatAvatar = touserObject.getString("avatar");
            }

            if (json.has("member")) {
                JSONObject object = json.getJSONObject("member");
                // The isNull check keeps a JSON null from being read as the stored nickname; the
                // empty check below then falls back to the session user id.
                if (!object.isNull("nicheng")) {
                    nicheng = object.getString("nicheng");
                }
                if (StringUtils.isNullOrEmpty(nicheng)) {
                    nicheng = UserSession.getInstance().getUserId();
                }
            }

            // initView runs last, so every field it and the later click handlers depend on is
            // already set.
            initView(userDetaiInfo, userVideo);
        } else if (-1 == json.getInt("r")) {
            // An r of -1 hands the whole object to AreaUtils.handleCallResponse.
            AreaUtils.handleCallResponse(UserDetailActivity.this, json);
        }
    }

    /**
     * Handles the greeting response from either path. An r of 0 with status 20002 shows the server
     * "msg" and stores the current time under the target id in the session time cache; other
     * statuses under r 0 do nothing. An r of -1 with status 20003 opens the face upload dialog,
     * and any other r of -1 goes to handleCallResponse. A missing "status" throws JSONException to
     * the caller.
     */
    private void dealSayHiToone(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }
        if (!json.has("r")) {
            return;
        }
        // API调用成功
        if (json.getInt("r") == 0) { // 成功
            if (20002 == json.getInt("status")) {
                UiUtils.showToast(this, json.getString("msg"));
                UserSession.getInstance().putTimeCache(id, System.currentTimeMillis());
            }
        } else if (json.getInt("r") == -1) { // 失败
            if (20003 == json.getInt("status")) {
                AreaUtils.showUploadFaceDialog(UserDetailActivity.this, getSupportFragmentManager());
            } else {
                AreaUtils.handleCallResponse(UserDetailActivity.this, json);
            }
        }
    }

    // 请求用户信息
    private void getUserInfo() {
        // Both paths send the same mid (session user) and id (target) parameters. The path is
        // chosen by the sex and isReady check below, the same check used in sayHiToone and
        // onCreate.
        final String mid = UserSession.getInstance().getUserId();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("mid", mid);
        params.put("id", id);
        final int sex = UserSession.getInstance().getSex();
        final boolean isVip = UserSession.getInstance().isReady();
        if (2 == sex || (1 == sex && isVip)) { // 女性或男性充值VIP且成为认证会员
            Response.Listener<String> listener = new Response.Listener<String>() {
                // Blank bodies are ignored, and parse failures are printed, leaving the screen
                // unfilled.
                public void handleResponse(String result) {
                    if (StringUtils.isNullOrEmpty(result)) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(result);
                        dealGetUserInfo(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(String result) {
                    handleResponse(result);
                }
            };
            // Network errors are ignored, so a failed load leaves the layout's default content.
            Response.ErrorListener errorListener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            };
            ApiClient.getInstance(this).detail(params, listener, errorListener);
        } else {
            try {
                // MatchApi.getChatDetail returns the response object directly, and it is handled
                // in the same call, before clickLisen runs in onCreate. Any exception, including
                // JSONException, is swallowed.
                JSONObject json = MatchApi.getChatDetail(params);
                dealGetUserInfo(json);
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Adds one thumbnail per video to llVideoContainer, in list order, using each video's picurl.
     * Every item opens UserVideosActivity for the profile owner's id rather than for the tapped
     * video. A null UserVideo or an empty list adds nothing. Each call appends, so a second call
     * would duplicate the items.
     */
    private void getUserVideo(UserVideo userVideo) {
        if (userVideo == null) {
            return;
        }
        List<Video> videos = userVideo.getVideos();
        if (videos != null && !videos.isEmpty()) {
            for (int i = 0, l = videos.size(); i < l; i++) {
                Video video = videos.get(i);
                View root = mInflater.inflate(R.layout.iteam_gaily_v, llVideoContainer, false);
                NetworkImageView presentImageView = (NetworkImageView) root.findViewById(R.id.iv_gaily_item_v);
                presentImageView.setImageUrl(video.getPicurl(), imageLoader);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tId = String.valueOf(userDetaiInfo.getDetail().getId());
                        Intent it = new Intent(UserDetailActivity.this, UserVideosActivity.class);
                        it.putExtra("id", tId);
                        startActivity(it);
                    }
                });
                llVideoContainer.addView(root);
            }
        }
    }

    /**
     * Refreshes balances with MatchApi.syncMemberInfo, then decides how the call starts. Parsing
     * problems in the sync result are swallowed, and the decision runs on whatever balances were
     * already held. Males (sex 1) need baoyue above 0 and zuanshi above 0 to reach the pre-call
     * dialog. With baoyue above 0 but no diamonds, the recharge dialog opens; with baoyue of 0,
     * TellPhoneActivity opens.
     */
    private void goVideoCall() {
        // Captured as a final copy so the nested callbacks below read the id as it was at tap
        // time.
        final String tId = id;
        MatchApi.syncMemberInfo(this, tId, new SuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result != null && result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    try {
                        if (json.has("member")) {
                            JSONObject memberObject = json.getJSONObject("member");
                            zuanshi = memberObject.getInt("zuanshi");
                        }
                        if (json.has("detail")) {
                            JSONObject touserObject = json.getJSONObject("detail");
                            toZuanshi = touserObject.getInt("zuanshi");
                        }
                        // A video_call_count of 3 or more, e.g. 3, shows the limit dialog and
                        // returns before the sex branch, so no call starts. Confirming the dialog
                        // closes this screen.
                        if (json.has("video_call_count")) {
                            int callCount = json.getInt("video_call_count");
                            if (callCount >= 3) {
                                AlertDialogFragment.showDialog(getString(R.string.str_tips_title),
                                        getString(R.string.str_video_call_limit_tips),
                                        getString(R.string.str_ok),
                                        getSupportFragmentManager(), new AlertDialogFragment.AlertDialogListener() {
                                            @Override
                                            public void onConfirm() {
                                                finish();
                                            }
                                        });
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // do nothing
                    }
                }
                int sex = UserSession.getInstance().getSex();
                if (1 == sex) { // 男性
                    if (baoyue > 0) {
                        if (zuanshi > 0) {
                            // checkMobileAuth gates the call; the choice dialog below is built
                            // only inside its success callback.
                            AreaUtils.checkMobileAuth(UserDetailActivity.this, getSupportFragmentManager(), new SuccessCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    // The window attributes and layout are set after show(),
                                    // because the AlertDialog installs its own content when first
                                    // shown. Setting the layout afterwards replaces that content
                                    // and places the dialog full width at the bottom.
                                    final AlertDialog dialog = new AlertDialog.Builder(UserDetailActivity.this).create();
                                    dialog.show();
                                    dialog.setCanceledOnTouchOutside(true);
                                    Window window = dialog.getWindow();
                                    if (window != null) {
                                        WindowManager.LayoutParams params = window.getAttributes();
                                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                        params.gravity = Gravity.BOTTOM;
                                        window.setAttributes(params);
                                        window.setContentView(R.layout.f1_look_at_her_dlg);
                                        TextView bt_ok = (TextView) window.findViewById(R.id.tv_select_ok);
                                        // The default choice is the first row. The two rows act
                                        // like radio buttons: each checks its own box and clears
                                        // the other.
                                        facelou = 1;
                                        RelativeLayout rl1 = (RelativeLayout) window.findViewById(R.id.rl_own_agree);
                                        RelativeLayout rl2 = (RelativeLayout) window.findViewById(R.id.rl_own_disagree);
                                        final CheckBox cb1 = (CheckBox) window.findViewById(R.id.cb_own_agree);
                                        final CheckBox cb2 = (CheckBox) window.findViewById(R.id.cb_own_disagree);
                                        rl1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                facelou = 1;
                                                cb1.setChecked(true);
                                                cb2.setChecked(false);
                                            }
                                        });
                                        rl2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                facelou = 0;
                                                cb1.setChecked(false);
                                                cb2.setChecked(true);
                                            }
                                        });
                                        bt_ok.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The dialog is closed before the call parameters
                                                // are built and the call starts.
                                                if (dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                                final Map<String, String> params = new HashMap<String, String>();
                                                String mid = UserSession.getInstance().getUserId();
                                                params.put("mid", mid);
                                                String mavatar = UserSession.getInstance().getFace();
                                                params.put("mavatar", mavatar);
                                                params.put("mnick", nicheng);
                                                params.put("tid", tId);
                                                params.put("tavatar", toChatAvatar);
                                                params.put("tnick", toChatNick);
                                                // Males send their own balance as zuanshi, a fixed
                                                // unit of 30 and the facelou choice. The other
                                                // branch below sends the target's balance and no
                                                // facelou.
                                                params.put("zuanshi", String.valueOf(zuanshi));
                                                params.put("unit", String.valueOf(30));
                                                params.put("facelou", String.valueOf(facelou));
                                                AreaUtils.startVideoCall(UserDetailActivity.this, "is_video_call", params);
                                            }

                                        });
                                    }
                                }
                            });
                        } else {
                            // The monthly flag is present but there are no diamonds, so the
                            // recharge dialog is shown instead of a call.
                            DiamondRechargeDialog.getInstance().setActivity(UserDetailActivity.this).showDialog(false);
                        }
                    } else {
                        // Without the monthly flag, TellPhoneActivity opens with the target id and
                        // avatar.
                        Intent it = new Intent(UserDetailActivity.this, TellPhoneActivity.class);
                        it.putExtra("id", tId);
                        it.putExtra("face", toChatAvatar);
                        startActivity(it);
                    }
                } else { // 女性直接发起视频
                    // Every sex other than 1, including an unset one, takes this path: the mobile
                    // check, then an immediate call.
                    AreaUtils.checkMobileAuth(UserDetailActivity.this, getSupportFragmentManager(), new SuccessCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            Map<String, String> params = new HashMap<String, String>();
                            String mid = UserSession.getInstance().getUserId();
                            params.put("mid", mid);
                            String mavatar = UserSession.getInstance().getFace();
                            params.put("mavatar", mavatar);
                            params.put("mnick", nicheng);
                            params.put("tid", tId);
                            params.put("tavatar", toChatAvatar);
                            params.put("tnick", toChatNick);
                            // Here the target's balance toZuanshi, not the caller's, is sent as
                            // zuanshi.
                            params.put("zuanshi", String.valueOf(toZuanshi));
                            params.put("unit", String.valueOf(30));
                            AreaUtils.startVideoCall(UserDetailActivity.this, "is_video_call", params);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills every profile view from the parsed detail and builds the video and album strips. When
     * a text field is missing, it either hides its views or shows a fixed default text, as chosen
     * per field below. It appends to mGailay and llVideoContainer, so it expects to run once per
     * screen.
     */
    private void initView(final UserDetaiInfo userDetaiInfo, UserVideo userVideo) {
        UserDetaiInfo.DetailBean detail = userDetaiInfo.getDetail();

        // This local nickname hides the field of the same name, so the field set in
        // dealGetUserInfo is left untouched.
        String nicheng = detail.getNicheng();
        if (!StringUtils.isNullOrEmpty(nicheng)) {
            nichengTv.setText(detail.getNicheng());
            usernameTv.setText(detail.getNicheng());// 用户名字
            seVideo.setText("查看" + nicheng + "私房视频");
        } else {
            seVideo.setText("查看TA私房视频");
        }

        // 有无视频，
        if (0 == userDetaiInfo.getHas_video()) { // 没有视频
            seVideo.setHasOutline(false);
            Drawable drawale = getResources().getDrawable(R.drawable.l8);
            Drawable drawale2 = getResources().getDrawable(R.drawable.l4);
            seVideo.setCompoundDrawablesWithIntrinsicBounds(drawale, null, drawale2, null);
            llUserVideo.setVisibility(View.GONE);
        } else { // 有视频
            seVideo.setOutlineWidth(2.0F);
            seVideo.setOutlineColor(Color.parseColor("#fffd6b8f"));
            Drawable drawale = getResources().getDrawable(R.drawable.l8_bright);
            Drawable drawale2 = getResources().getDrawable(R.drawable.l4);
            seVideo.setCompoundDrawablesWithIntrinsicBounds(drawale, null, drawale2, null);
            llUserVideo.setVisibility(View.VISIBLE);
            getUserVideo(userVideo);
        }
        seVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click checks has_video again: 0 shows a toast, 1 opens UserVideosActivity,
                // and any other value does nothing.
                if (0 == userDetaiInfo.getHas_video()) { // 没有视频
                    UiUtils.showToast(getApplicationContext(), "Ta没有私房视频");
                } else if (1 == userDetaiInfo.getHas_video()) { // 有视频
                    String vId = String.valueOf(userDetaiInfo.getDetail().getId());
                    Intent it = new Intent(UserDetailActivity.this, UserVideosActivity.class);
                    it.putExtra("id", vId);
                    startActivity(it);
                }
            }
        });

        // 大图像的头像
        if (detail.getAvatar() == null) {
            bigImage.setImageResource(R.drawable.gw);
        } else {
            String pic = ApiClient.tomedia(detail.getAvatar(), detail.getSex());
            bigImage.setImageUrl(pic, imageLoader);
        }

        // 距离
        distenceTv.setText(AreaUtils.getCompatibilityScore(detail.getId()) + getString(R.string.kilometer_unit));

        // VIP会员
        if (detail.getBaoyue() > 0) {
            isVipTv.setText("VIP会员");
        } else {
            isVipTv.setText("普通会员");
        }
        // An empty location string hides both location views instead of showing blank text.
        String dizhiText = AreaUtils.getLocationText(detail.getType2(), detail.getProvince(), detail.getCity());
        // 地址
        if (!StringUtils.isNullOrEmpty(dizhiText)) {
            dizhi.setText(dizhiText);
            cityTv.setText(dizhiText);
        } else {
            cityTv.setVisibility(View.GONE);
            dizhi.setVisibility(View.GONE);
        }

        // Birth is stored in seconds and converted to milliseconds. An age of 0 or less hides this
        // age view and ageTv further down.
        int age = TimeUtils.getAgeFromMillis(detail.getBrith() * 1000L);
        if (age > 0) {
            String niandaiText = (age + getString(R.string.age_unit));
            nianlin.setText(niandaiText);// 年龄
        } else {
            nianlin.setVisibility(View.GONE);
        }
        // The height unit is appended in both height views, or both are hidden when the height is
        // empty.
        String shenggaoText = detail.getHeight();
        if (!StringUtils.isNullOrEmpty(shenggaoText)) {
            shengao.setText(shenggaoText + getString(R.string.height_unit));
            tvheight.setText(shenggaoText + getString(R.string.height_unit));// 身高
        } else {
            shengao.setVisibility(View.GONE);
            tvheight.setVisibility(View.GONE);
        }
        // The last login text comes from the id alone: its last character is read as a digit, and
        // that many minutes are taken off the current time. For id "1027" the offset is 7 × 60000
        // = 420000 ms, so the text shows the time seven minutes ago in MM月dd日 HH:mm:ss form.
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm:ss");
        String mid = id;
        char lastId = mid.substring(mid.length() - 1, mid.length()).charAt(0);
        long timeDiff = Long.parseLong(String.valueOf(lastId)) * 1000L * 60L;
        String lastTimeText = formatter.format(new Date(System.currentTimeMillis() - timeDiff));
        lastTime.setText(lastTimeText);// 最后登录时间

        // 性别
        if (2 == detail.getSex()) {
            sexTv.setText("女");
        } else {
            sexTv.setText("男");
        }
        // 年龄
        if (age > 0) {
            ageTv.setText(age + getString(R.string.age_unit));
        } else {
            ageTv.setVisibility(View.GONE);
        }
        // 月收入
        String incomeText = detail.getIncome();
        if (!StringUtils.isNullOrEmpty(incomeText)) {
            yueshuru.setText(incomeText);
        } else {
            yueshuru.setText(R.string.str_unlimited);
        }
        // 婚姻状况
        String maritalText = detail.getMarriage();
        if (!StringUtils.isNullOrEmpty(maritalText)) {
            hunyin.setText(maritalText);
        } else {
            hunyin.setText(R.string.str_single);
        }

        // When the session reports isReady, the whole contact block and the QQ and WeChat rows are
        // hidden. Otherwise the block is shown with the target's QQ and WeChat values.
        boolean isVip = UserSession.getInstance().isReady();
        if (isVip) {
            // 屏蔽联系方式
            llUserContact.setVisibility(View.GONE);
            rlqq.setVisibility(View.GONE);// qq号码
            rlweixin.setVisibility(View.GONE);// 微信号码
        } else {
            llUserContact.setVisibility(View.VISIBLE);
            qqnum.setText(detail.getQq());// qq号码
            weixin.setText(detail.getWechat());// 微信号码
        }

        // 联系方式
        if (!StringUtils.isNullOrEmpty(detail.getMobile())) {
            rlshouji.setVisibility(View.VISIBLE);
            phonenum.setText(detail.getMobile());// 手机号码
        } else {
            rlshouji.setVisibility(View.GONE);
        }


        // Education, job and weight show fixed default texts when empty rather than being hidden.
        String xueliText = detail.getEducation();
        if (!StringUtils.isNullOrEmpty(xueliText)) {
            xueli.setText(xueliText);
        } else {
            xueli.setText("高中及中专");
        }
        String zhiyeText = detail.getJob();// 职业
        if (!StringUtils.isNullOrEmpty(zhiyeText)) {
            zhiye.setText(zhiyeText);
        } else {
            zhiye.setText("私营业主");
        }
        // A birth value of 0 hides the birthday. Otherwise the seconds are converted to
        // milliseconds and formatted as yyyy年MM月dd日.
        long shengriText = detail.getBrith();// 生日
        if (0 != shengriText) {
            SimpleDateFormat sy = new SimpleDateFormat("yyyy年MM月dd日");
            String time = sy.format(shengriText * 1000L);
            shengri.setText(time);
        } else {
            shengri.setVisibility(View.GONE);
        }
        String tizhongText = detail.getWeight();// 体重
        if (!StringUtils.isNullOrEmpty(tizhongText)) {
            tvtizhong.setText(tizhongText + getString(R.string.weight_unit));
        } else {
            tvtizhong.setText("92斤");
        }
        // Builds one album tile per thumb entry; getThumb is assumed non-null. The first tile
        // (index 0) is always open and shows the large image. Later tiles are open only when ltlx
        // is 2. Otherwise the cover stays visible, the image gets radius 15 through setRadios, and
        // a tap shows the VIP photo dialog. With three thumbs and ltlx 1, only the first tile
        // opens ShowBigImage.
        for (int i = 0; i < userDetaiInfo.getThumb().size(); i++) {
            View root = mInflater.inflate(R.layout.iteam_gaily, mGailay, false);
            BlurNetworkImageView networkImageView = (BlurNetworkImageView) root.findViewById(R.id.iv_gaily_item);
            ImageView secrectImage = (ImageView) root.findViewById(R.id.iv_cover);
            // The URL is final so each tile's listener opens its own image.
            final String thumb = ApiClient.tomedia(userDetaiInfo.getThumb().get(i).getThumb());
            networkImageView.setImageUrl(thumb, imageLoader);
            if (1 <= i) {
                if (2 == userDetaiInfo.getLtlx()) { // ltlx 为2时可以看所有相册
                    secrectImage.setVisibility(View.GONE);
                    root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(UserDetailActivity.this, ShowBigImage.class);
                            it.putExtra("remotepath", thumb);
                            startActivity(it);
                        }
                    });
                } else {
                    secrectImage.setVisibility(View.VISIBLE);
                    networkImageView.setRadios(15);
                    root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VipDialog.getInstance().setActivity(UserDetailActivity.this).setTitle(getString(R.string.str_open_vip_see_photo)).show(false);
                        }
                    });
                }
            } else { // 第一张图片不需要打码处理
                secrectImage.setVisibility(View.GONE);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(UserDetailActivity.this, ShowBigImage.class);
                        it.putExtra("remotepath", thumb);
                        startActivity(it);
                    }
                });
            }
            mGailay.addView(root);
        }
    }

    /**
     * Sends a greeting with op zhaohu2, mid and id. As in getUserInfo, female users and males
     * whose session isReady use the Volley luck request. Others call MatchApi.getGreetCandidates
     * and handle its result immediately. Both paths feed dealSayHiToone.
     */
    private void sayHiToone() {
        final String mid = UserSession.getInstance().getUserId();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("mid", mid);
        params.put("op", "zhaohu2");
        params.put("id", id);
        final int sex = UserSession.getInstance().getSex();
        final boolean isVip = UserSession.getInstance().isReady();
        if (2 == sex || (1 == sex && isVip)) { // 女性或男性充值VIP且成为认证会员
            Response.Listener<String> listener = new Response.Listener<String>() {
                public void handleResponse(String result) {
                    if (StringUtils.isNullOrEmpty(result)) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(result);
                        dealSayHiToone(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(String result) {
                    handleResponse(result);
                }

            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the button is restored so the user can retry.
                    sayhi.setImageResource(R.drawable.hn);
                    sayhi.setClickable(true);
                }

            };
            ApiClient.getInstance(this).luck(params, listener, errorListener);
        } else {
            try {
                // Exceptions here are swallowed, and the button is not re-enabled.
                JSONObject json = MatchApi.getGreetCandidates(params);
                dealSayHiToone(json);
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Runs only for result code 200; other codes are ignored. With data present, it first posts a
     * call outcome message, then settles diamonds if the timing extras are valid.
     * setResult(RESULT_OK) is set even when data is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (200 == resultCode) {
            if (data != null) {
                final int sex = UserSession.getInstance().getSex();
                final String userId = UserSession.getInstance().getUserId();
                // Each ftype from 110 to 116 maps to one fixed text, wrapped in square brackets
                // and sent as message type 4 between the target and the session user. Other ftype
                // values, including the default -1, send nothing.
                int ftype = data.getIntExtra("ftype", -1);
                if (110 == ftype) {
                    String nick = "@@END_CALL@@的电话";
                    String msgContent = "[" + nick + "]";
                    AreaUtils.sendReplyMessage(msgContent, 4, id, userId, UserDetailActivity.this);
                } else if (111 == ftype) {
                    String nick = "@@REJECT_CALL@@的电话";
                    String msgContent = "[" + nick + "]";
                    AreaUtils.sendReplyMessage(msgContent, 4, id, userId, UserDetailActivity.this);
                } else if (112 == ftype) {
                    String nick = "@@NOT_ANSWER@@的电话";
                    String msgContent = "[" + nick + "]";
                    AreaUtils.sendReplyMessage(msgContent, 4, id, userId, UserDetailActivity.this);
                } else if (113 == ftype) {
                    String nick = "通过时间达到1分钟,电话自动结束";
                    String msgContent = "[" + nick + "]";
                    AreaUtils.sendReplyMessage(msgContent, 4, id, userId, UserDetailActivity.this);
                } else if (114 == ftype) {
                    String nick = "@@ZUANSHI_NOT_ENOUGH@@的钻石不够了,电话自动结束";
                    String msgContent = "[" + nick + "]";
                    AreaUtils.sendReplyMessage(msgContent, 4, id, userId, UserDetailActivity.this);
                } else if (115 == ftype) {
                    String nick = "@@NOT_DIAL_UP@@";
                    String msgContent = "[" + nick + "]";
                    AreaUtils.sendReplyMessage(msgContent, 4, id, userId, UserDetailActivity.this);
                } else if (116 == ftype) {
                    String nick = "@@REJECT_RECV_CALL@@的电话";
                    String msgContent = "[" + nick + "]";
                    AreaUtils.sendReplyMessage(msgContent, 4, id, userId, UserDetailActivity.this);
                }
                // Settlement needs begintime above 0 and not in the future, and endtime after
                // begintime. Missing extras default to 0 and skip it.
                long curTime = System.currentTimeMillis();
                long begintime = data.getLongExtra("begintime", 0L);
                long endtime = data.getLongExtra("endtime", 0L);
                if (begintime > 0 && begintime <= curTime && endtime > begintime) {
                    // The amount to charge is the held balance minus szuanshi: the caller's
                    // zuanshi for males, the target's toZuanshi for females. For zuanshi 100 and
                    // szuanshi 70 the charge is 30. A result of 0 or less, or any other sex, skips
                    // settlement.
                    final int szuanshi = data.getIntExtra("szuanshi", 0);
                    int xhzuanshi = 0;
                    if (1 == sex) {
                        xhzuanshi = zuanshi - szuanshi;
                    } else if (2 == sex) {
                        xhzuanshi = toZuanshi - szuanshi;
                    }
                    if (xhzuanshi > 0) {
                        // The difference of the two extras is narrowed to int and split by
                        // TimeUtils.toMinutesAndSeconds for the summary text.
                        int totalSeconds = (int) (endtime - begintime);
                        int[] minAndSec = TimeUtils.toMinutesAndSeconds(totalSeconds);
                        int minutes = minAndSec[0];
                        int seconds = minAndSec[1];
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("op", "xh");
                        params.put("xhtype", "video");
                        params.put("zuanshi", String.valueOf(xhzuanshi));
                        // Times are sent as whole seconds; for example, 5000 becomes "5".
                        params.put("begintime", String.valueOf((int) (begintime / 1000.0)));
                        params.put("endtime", String.valueOf((int) (endtime / 1000.0)));

                        // Minutes and seconds are appended only when nonzero, so a whole-minute
                        // call shows only its minutes.
                        String chatSummary = "[" + "Ta和您本次视频聊天时长 ";
                        if (minutes > 0) {
                            chatSummary += minutes + "分";
                        }
                        if (seconds > 0) {
                            chatSummary += seconds + "秒";
                        }
                        chatSummary += "]";

                        final int finalZuanshi = xhzuanshi;
                        final String finalChatSummary = chatSummary;
                        // mid is always the male side: males send themselves as mid and the target
                        // as id, and females send the reverse.
                        if (1 == sex) {
                            params.put("mid", userId);
                            params.put("id", id);
                        } else if (2 == sex) {
                            params.put("mid", id);
                            params.put("id", userId);
                        }
                        ApiClient.getInstance(this).zuanshi(params, new Response.Listener<String>() {
                            public void handleResponse(String result) {
                                if (StringUtils.isNullOrEmpty(result)) {
                                    return;
                                }
                                try {
                                    JSONObject json = new JSONObject(result);
                                    if (!json.has("r")) {
                                        return;
                                    }
                                    // On r 0, males also post a second xh deduction through
                                    // MatchApi.deductZuanshi with their own id, and both sexes
                                    // send the duration summary to the chat. Other r values and
                                    // errors are ignored.
                                    if (json.getInt("r") == 0) {
                                        if (1 == sex) {
                                            Map<String, String> params = new HashMap<String, String>();
                                            params.put("op", "xh");
                                            params.put("mid", userId);
                                            params.put("zuanshi", String.valueOf(finalZuanshi));
                                            MatchApi.deductZuanshi(params);
                                            AreaUtils.sendReplyMessage(finalChatSummary, 4, id, userId, UserDetailActivity.this);
                                        } else if (2 == sex) {
                                            AreaUtils.sendReplyMessage(finalChatSummary, 4, id, userId, UserDetailActivity.this);
                                        }
                                    }
                                } catch (Exception e) {
                                    // do nothing
                                }
                            }

                            @Override
                            public void onResponse(String result) {
                                handleResponse(result);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });
                    }
                }
            }
            setResult(RESULT_OK);
        }
    }

    /**
     * Order matters here. Views are injected before use, and id, the inflater, the action bar and
     * the image loader are all set before getUserInfo, because the synchronous path fills the
     * screen within that call. Female users and males whose session isReady get a mobile check
     * with an empty callback. Click listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        id = getIntent().getStringExtra("id");
        mApiClient = ApiClient.getInstance(this);
        mInflater = LayoutInflater.from(this);
        mActionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        mActionBarFragment.setLeftImage(R.drawable.ea, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageLoader = VolleyManager.getInstance(this).getImageLoader();
        int sex = UserSession.getInstance().getSex();
        boolean isVip = UserSession.getInstance().isReady();
        if (2 == sex || (1 == sex && isVip)) { // 女性或男性充值VIP且成为认证会员
            AreaUtils.checkMobileAuth(UserDetailActivity.this, getSupportFragmentManager(), new SuccessCallback() {
                @Override
                public void onSuccess(Object result) {
                }
            });
        }
        getUserInfo();
        clickLisen();
    }
}
