/*
 * Shows a pull-to-refresh grid of recommended members, with paging, a say-hi button on each cell
 * and the one-time start-up work that follows the first list. Each load first asks the server for
 * the account state with op "checkmember" and stores sex, paid status and avatar in UserSession.
 * It then fetches the list through ApiClient.index for sex 2, or for sex 1 with paid status, and
 * through MatchApi.getRecommendList for everyone else. dealRefreshMemberList turns either response
 * into adapter rows and, on its first non-empty list, starts the video or push services. Paging
 * sends the ids already shown, and UserSession's time cache decides whether each say-hi button is
 * enabled.
 */
package com.quasavex.wh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quasavex.wh.R;
import com.quasavex.wh.SuccessCallback;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.activity.UserDetailActivity;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.fragment.dialog.CustomProgressDialog;
import com.quasavex.wh.models.ComingVideo;
import com.quasavex.wh.models.YuanTuiJian;
import com.quasavex.wh.network.MatchApi;
import com.quasavex.wh.utils.AreaUtils;
import com.quasavex.wh.utils.StringUtils;
import com.quasavex.wh.utils.UiUtils;
import com.quasavex.wh.utils.VolleyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缘分
 */
public class YuanfenFragment extends BaseFragment {

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed checks it for null before use.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Kept across onCreateView calls, so the grid, adapter and loaded rows survive a view rebuild
     * and initViews runs only once.
     */
    private View rootView;

    /**
     * Both pull directions are on: pulling from the start reloads the list and pulling from the
     * end appends the next page.
     */
    private PullToRefreshGridView mListView;
    /** Ends the pull indicator; each load posts it 800 ms after it ends, whatever its outcome. */
    private final Runnable refreshComplete = new Runnable() {
        @Override
        public void run() {
            mListView.onRefreshComplete();
        }
    };

    /**
     * Created in initViews, so it is null until the first onCreateView; refresh() checks for that.
     */
    private MemberListAdapter mMemberListAdapter;

    /**
     * Looked up only in the checkmember callback and only when the session sex is 2. Tapping iv_ad
     * hides it and shows iv_showad, and tapping iv_showad hides it.
     */
    private ImageView iv_ad, iv_showad;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private PullToRefreshBase.OnRefreshListener<GridView> mOnMemberRefreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {

        @Override
        public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                // The adapter is cleared before the request, so the grid stays empty while the
                // request runs and the first page is appended to an empty list.
                mMemberListAdapter.clear();
                refreshMemberList(false);
            } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                // Pulling from the end keeps the current rows and asks for more, passing their ids
                // so the server can leave them out.
                loadNextPage();
            }
        }
    };

    /**
     * 缘分推荐列表点击
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mMemberListAdapter != null) {

                // getTuijianBean returns null for a position outside the list, so a stale click
                // opens nothing.
                YuanTuiJian.TuijianBean member = mMemberListAdapter.getTuijianBean(position);

                if (member != null) {
                    String memberId = member.getId();

                    // UserDetailActivity receives the member id under the extra "id".
                    Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                    intent.putExtra("id", memberId);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment YuanfenFragment.
     */
    public static YuanfenFragment newInstance() {
        // The arguments bundle is empty, and onCreate reads nothing from it.
        YuanfenFragment fragment = new YuanfenFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public YuanfenFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built only once, and later calls return the same rootView.
        if (this.rootView == null) {


            this.rootView = inflater.inflate(R.layout.yuanfen_layout, container, false);
            this.initViews();
        }

        // A view can have only one parent, so the cached rootView is detached from its old
        // container before it is returned; adding a view that still has a parent throws an
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null) {
            parent.removeView(this.rootView);
        }

        return this.rootView;
    }


    @Override
    protected View.OnClickListener getActionBarRightButtonListener() {
        // The right action bar button does the same as a pull from the start: it clears the rows
        // and reloads the first page.
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMemberListAdapter.clear();
                refreshMemberList(false);
            }

        };
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.str_yuan_fen;
    }

    @Override
    protected void initViews() {
        // super.initViews runs first, and actionBarFragment is used only after it.
        super.initViews();

        actionBarFragment.showVip();
        actionBarFragment.hideRightImage();

        // The adapter must exist before setAdapter and before the first load, because the refresh
        // listener and the load both call into it.
        mMemberListAdapter = new MemberListAdapter(getActivity());

        mListView = (PullToRefreshGridView) rootView.findViewById(R.id.yuanfen_list_view);
        // With Mode.BOTH, mOnMemberRefreshListener reads getCurrentMode to tell a reload from a
        // next-page load.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mMemberListAdapter);
        mListView.setOnRefreshListener(mOnMemberRefreshListener);

        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        // The first page loads here and nowhere else on creation, so going back to a cached view
        // does not reload the list.
        this.refreshMemberList(false);

    }



    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The hosting activity must implement OnFragmentInteractionListener; otherwise the
        // ClassCastException is thrown again with a message naming the activity. onAttach(this)
        // hands the fragment to the activity, paired with onDetach(this) later.
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
            mListener.onAttach(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The activity is told about the detach before the reference is dropped, matching the
        // onAttach(this) call.
        mListener.onDetach(this);
        mListener = null;
    }

    /**
     * Does nothing before initViews has created the adapter; after that it clears the rows and
     * reloads the first page.
     */
    public void refresh() {
        if (mMemberListAdapter != null) {
            mMemberListAdapter.clear();
            refreshMemberList(false);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);

        public void onAttach(YuanfenFragment fragment);

        public void onDetach(YuanfenFragment fragment);
    }

    private void loadNextPage() {
        refreshMemberList(true);
    }

    /**
     * 缘分新人展示
     *
     * @param refreshMore 加载更多
     */
    private void refreshMemberList(final boolean refreshMore) {

        // Loading takes two stages. This checkmember request refreshes the session's account
        // state, and its success path then sends the list request, so the list always uses the sex
        // and paid status it has just stored.
        String mid = UserSession.getInstance().getUserId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mid", mid);
        params.put("op", "checkmember");
        ApiClient.getInstance(getActivity()).love(params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String resultStr) {
                        // An empty body ends the load here, with no list request.
                        if (!StringUtils.isNullOrEmpty(resultStr)) {
                            try {
                                JSONObject json = new JSONObject(resultStr);
                                if (json != null && json.has("r")) {
                                    // Only r == 0 goes on to the list request; any other r ends
                                    // here with no list request sent.
                                    if (json.getInt("r") == 0) {

                                        // A missing "sex", "baoyue" or "avatar" key makes getInt
                                        // or getString throw a JSONException, which the outer
                                        // catch handles by posting refreshComplete.
                                        int sex = json.getInt("sex");
                                        int baoyue = json.getInt("baoyue");
                                        String face = json.getString("avatar");

                                        UserSession.getInstance().setSex(sex);
                                        // Paid status is stored as a boolean: baoyue 3 stores
                                        // true, and baoyue 0 stores false.
                                        UserSession.getInstance().setReady(baoyue > 0);
                                        UserSession.getInstance().setFace(face);

                                        // avatar_ok is read only when the list will come from
                                        // ApiClient.index. With sex 1 and baoyue 0 it is skipped,
                                        // and the stored FaceOk keeps its old value.
                                        if (2 == sex || (1 == sex && baoyue > 0)) {
                                            int faceIsOk = json.getInt("avatar_ok");

                                            UserSession.getInstance().setFaceOk(faceIsOk);
                                        }

                                        // 广告图片的点击处理
                                        if (UserSession.getInstance().getSex() == 2) {
                                            // The views are looked up and their listeners set on
                                            // every load for sex 2; dealRefreshMemberList later
                                            // makes iv_ad visible when the member block reports
                                            // sex 2.
                                            iv_ad = (ImageView) rootView.findViewById(R.id.iv_ad);
                                            iv_showad = (ImageView) rootView.findViewById(R.id.iv_showad);
                                            iv_showad.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    iv_showad.setVisibility(View.GONE);
                                                }
                                            });
                                            iv_ad.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    iv_ad.setVisibility(View.GONE);
                                                    iv_showad.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }

                                        // The dialog is shown before either request, and each path
                                        // dismisses it in its finally block, or in its error
                                        // listener when the request fails.
                                        final CustomProgressDialog loadingDialog = CustomProgressDialog.showDialog(getActivity(), getString(R.string.loading_text));
                                        // params here is a new map that hides the checkmember map
                                        // above it, so the list request does not carry op
                                        // "checkmember".
                                        final String memberId = UserSession.getInstance()
                                                .getUserId();
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("mid", memberId);
                                        // A next-page load sends op "more" plus the shown ids in
                                        // "str", for example "12,34,". A first-page load sends
                                        // only mid, and "str" is left out when no rows are loaded.
                                        if (refreshMore) {
                                            params.put("op", "more");
                                            String ids = getIds();
                                            if (!TextUtils.isEmpty(ids)) {
                                                params.put("str", ids);
                                            }
                                        }
                                        int currentSex = UserSession.getInstance().getSex();
                                        boolean ready = UserSession.getInstance().isReady();

                                        // Same routing rule as sayHiToone: sex 2, or sex 1 with
                                        // paid status, uses the Volley request. Sex 1 without paid
                                        // status, or any other sex value, uses MatchApi.
                                        if (2 == currentSex || (1 == currentSex && ready)) {
                                            ApiClient.getInstance(getActivity()).index(params,
                                                    new Response.Listener<String>() {
                                                        @Override
                                                        public void onResponse(String resultStr) {
                                                            try {
                                                                if (!StringUtils.isNullOrEmpty(resultStr)) {
                                                                    JSONObject json = new JSONObject(resultStr);

                                                                    // Any exception from parsing or from
                                                                    // dealRefreshMemberList is swallowed. The finally
                                                                    // block still dismisses the dialog and ends the pull
                                                                    // indicator.
                                                                    dealRefreshMemberList(json, refreshMore);


                                                                }
                                                            } catch (Exception e) {
                                                            } finally {
                                                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                                                    loadingDialog.dismiss();
                                                                }

                                                                if (mListView != null) {
                                                                    mListView.postDelayed(refreshComplete, 800);
                                                                }

                                                            }
                                                        }
                                                    },
                                                    new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            // A failed request gets the same clean-up as a
                                                            // completed one, so neither the dialog nor the pull
                                                            // indicator stays open.
                                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                                loadingDialog.dismiss();
                                                            }

                                                            if (mListView != null) {
                                                                mListView.postDelayed(refreshComplete, 800);
                                                            }
                                                        }
                                                    }

                                            );
                                        } else {

                                            try {
                                                // MatchApi.getRecommendList returns the JSON
                                                // directly, so the result is applied and the dialog
                                                // dismissed within this same callback.
                                                JSONObject recommendJson = MatchApi.getRecommendList(params);
                                                dealRefreshMemberList(recommendJson, refreshMore);
                                            } catch (Exception e) {
                                            } finally {
                                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                                    loadingDialog.dismiss();
                                                }

                                                if (mListView != null) {
                                                    mListView.postDelayed(refreshComplete, 800);
                                                }

                                            }
                                        }

                                    }
                                }
                            } catch (Exception e) {
                                // No list request was sent, so the pull indicator is closed here.
                                if (mListView != null) {
                                    mListView.postDelayed(refreshComplete, 800);
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed checkmember request sends no list request, so only the pull
                        // indicator needs to be ended.
                        if (mListView != null) {
                            mListView.postDelayed(refreshComplete, 800);
                        }
                    }
                }
        );


    }

    /**
     * Called on every bind, so a recycled cell is always reset. A member with a valid entry in the
     * session time cache gets the "ho" image and a disabled button; any other member gets "hn" and
     * an enabled one.
     */
    private void updateSayhi(YuanTuiJian.TuijianBean member, ImageView sayhi) {
        String id = member.getId();
        if (UserSession.getInstance().isCacheValid(
                id)) {
            sayhi.setImageResource(R.drawable.ho);
            sayhi.setEnabled(false);
            sayhi.setClickable(false);
        } else {
            sayhi.setImageResource(R.drawable.hn);
            sayhi.setEnabled(true);
            sayhi.setClickable(true);

        }
    }

    /**
     * Success is r == 0 with status 20002: the server's msg is shown and the time is stored for
     * this member. r == -1 with status 20003 shows the limit dialog, and any other r == -1 goes to
     * AreaUtils.handleCallResponse. The request path follows the same sex and ready rule as the
     * list.
     */
    private void sayHiToone(final String memberId) {
        String mid = UserSession.getInstance().getUserId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mid", mid);
        // op "zhaohu2" targets the member in "id"; mid is the current user, as in the list
        // requests.
        params.put("op", "zhaohu2");
        params.put("id",memberId);

        int sex = UserSession.getInstance().getSex();
        boolean ready = UserSession.getInstance().isReady();

        if (2==sex||(1==sex&&ready)) {
            ApiClient.getInstance(getActivity()).index(params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String resultStr) {
                            if (!StringUtils.isNullOrEmpty(resultStr)) {
                                try {
                                    JSONObject json = new JSONObject(resultStr);
                                    if (json != null && json.has("r")) {
                                        if (json.getInt("r") == 0 && 20002==json.getInt("status")) {
                                            String	msg=json.getString("msg");
                                            // 从服务端获取msg信息
                                            UiUtils.showToast(getActivity(), msg);
                                            // Storing the time makes updateSayhi disable this
                                            // member's button whenever the cell is bound again,
                                            // for as long as isCacheValid holds.
                                            UserSession.getInstance().putTimeCache(
                                                    memberId, System.currentTimeMillis());
                                        } else if (-1 == json.getInt("r")) {

                                            if(20003==json.getInt("status")){
                                                // Status 20003 opens the upload-face dialog instead
                                                // of the general response handling.
                                                AreaUtils.showUploadFaceDialog(getActivity(), getFragmentManager());

                                            }else {
                                                AreaUtils.handleCallResponse(getActivity(), json);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }

            );
        } else {

            try {
                // The MatchApi path gets the same zhaohu2 params, and its result is handled the
                // same way as the Volley response.
                JSONObject json = MatchApi.getRecommendList(params);
                if (json != null && json.has("r")) {
                    if (json.getInt("r") == 0 && 20002==json.getInt("status")) {
                        String	msg=json.getString("msg");
                        // 从服务端获取msg信息
                        UiUtils.showToast(getActivity(), msg);

                        UserSession.getInstance().putTimeCache(
                                memberId, System.currentTimeMillis());
                    } else if (-1 == json.getInt("r")) {
                        if(20003==json.getInt("status")){
                            AreaUtils.showUploadFaceDialog(getActivity(), getFragmentManager());
                        }else {
                            AreaUtils.handleCallResponse(getActivity(), json);
                        }
                    }
                }

            } catch (Exception e) {
            }
        }


    }

    /**
     * Builds the "str" value for paging by joining every loaded id with a trailing comma; ids "7"
     * and "9" give "7,9,". It returns null when there is no adapter or no rows, and the caller
     * then leaves "str" out.
     */
    private String getIds() {
        if (mMemberListAdapter != null) {
            List<YuanTuiJian.TuijianBean> items = mMemberListAdapter.getTuijianList();
            if (items != null && !items.isEmpty()) {
                String ids = "";

                Iterator<YuanTuiJian.TuijianBean> itor = items.iterator();

                while (itor.hasNext()) {
                    YuanTuiJian.TuijianBean item = itor.next();
                    String id = item.getId();
                    ids += id + ",";
                }
                return ids;
            }
        }

        return null;
    }


    /**
     * Only r == 0 updates the list; r == -1 goes to AreaUtils.handleCallResponse, and any other r
     * is ignored. JSONExceptions from missing keys are passed to the caller, which swallows them.
     */
    private void dealRefreshMemberList(JSONObject json, boolean refreshMore) throws JSONException {
        if (json != null && json.has("r")) {
            if (json.getInt("r") == 0) {

                // The member block is optional. When present it updates the session's province and
                // city codes and its sex, and a missing key inside it throws.
                if (json.has("member")) {
                    JSONObject memberJson = json.getJSONObject("member");
                    final int province = memberJson.getInt("province");
                    int city = memberJson.getInt("city");
                    UserSession.getInstance().setPcCode(province, city);


                    int sex = memberJson.getInt("sex");
                    // Only sex 2 shows the ad image. Other sexes leave it as it was.
                    if (sex == 2) {
                        iv_ad.setVisibility(View.VISIBLE);
                    }

                    UserSession.getInstance().setSex(sex);
                    // baoyue > 0 only ever sets paid status to true here. It also clears the
                    // stored coming videos, which the code below builds only for users without
                    // paid status.
                    if (json.has("baoyue")) {
                        int baoyue = json.getInt("baoyue");
                        if (baoyue > 0) {
                            UserSession.getInstance().setReady(true);
                            UserSession.getInstance().clearComingVideos();
                        }
                    }


                }

                // getJSONArray throws when "tuijian" is missing, so such a response skips the rows
                // and the one-time start-up. An empty array adds nothing and also skips the
                // start-up.
                JSONArray data = json.getJSONArray("tuijian");
                if (data != null && data.length() > 0) {

                    String dataStr = json.toString();

                    Gson gson = new Gson();


                    // The whole response is parsed by Gson into YuanTuiJian, but only its tuijian
                    // list is used, and it is appended after the existing rows.
                    YuanTuiJian yuanTuiJian = gson.fromJson(dataStr,
                            YuanTuiJian.class);

                    if (yuanTuiJian.getTuijian() != null && !yuanTuiJian.getTuijian().isEmpty()) {
                        mMemberListAdapter.addTuijianList(yuanTuiJian.getTuijian());
                    }


                    // 初始化子列表用户信息数据
                    if (!UserSession.getInstance().isInited()) {
                        // One-time start-up runs on the first response with a non-empty list, and
                        // setInited stops later runs. If a JSONException escapes before setInited,
                        // the next response tries again.
                        final int sex = UserSession.getInstance().getSex();
                        final boolean ready = UserSession.getInstance().isReady();


                        if (2 == sex || (1 == sex && ready)) {


                            // Users on the index path get the video service, started only once,
                            // and initPush in place of the session push service.
                            if (!UserSession.getInstance().isVideoServiceStarted()) {
                                final String currentUserId = UserSession.getInstance().getUserId();
                                AreaUtils.startVideoService(getActivity(), currentUserId);
                            }

                            UserSession.getInstance().stopPushService();


                            AreaUtils.initPush(getActivity());

                        } else {

                            // Every other user gets the session push service and, on a first-page
                            // load only, the list of coming videos.
                            UserSession.getInstance().startPushService();

                            if (!refreshMore && json.has("coming_videos")) {
                                final JSONArray comingVideos = json.getJSONArray("coming_videos");
                                if (comingVideos != null && comingVideos.length() > 0) {
                                    int videosCount = comingVideos.length();

                                    List<ComingVideo> videos = new ArrayList<ComingVideo>();

                                    // Each entry needs xuni_mid, detail with nicheng, sex and
                                    // avatar, coming_video and xinxis. A missing key throws and
                                    // drops the whole list, because setComingVideos is reached
                                    // only after the loop.
                                    for (int video_index = 0; video_index < videosCount; ++video_index) {
                                        JSONObject comingVideoJson = comingVideos.getJSONObject(video_index);

                                        ComingVideo comingVideo = new ComingVideo();
                                        JSONObject detail = comingVideoJson.getJSONObject("detail");
                                        JSONArray userInfoXinXisJsons = comingVideoJson.getJSONArray("xinxis");

                                        comingVideo.setMid(comingVideoJson.getInt("xuni_mid"));
                                        comingVideo.setNicheng(detail.getString("nicheng"));
                                        comingVideo.setSex(detail.getInt("sex"));
                                        comingVideo.setAvatar(detail.getString("avatar"));


                                        String comingVideoUrl = comingVideoJson.getString("coming_video");
                                        comingVideo.setComingVideo(comingVideoUrl);


                                        //预加载即将视频
                                        AreaUtils.getOrDownloadFile(comingVideoUrl, new SuccessCallback() {
                                            // The video file is fetched ahead of time through
                                            // AreaUtils.getOrDownloadFile.
                                            @Override
                                            public void onSuccess(Object arg) {
                                                String url = (String)arg;

                                            }
                                        });

                                        // xinxis may be empty; the video is then stored without
                                        // any Xinxi entries.
                                        if (userInfoXinXisJsons != null && userInfoXinXisJsons.length() > 0) {

                                            int xinXisCount = userInfoXinXisJsons.length();

                                            List<ComingVideo.Xinxi> xinXis = new ArrayList<ComingVideo.Xinxi>();

                                            for (int xinXI_index = 0; xinXI_index < xinXisCount; ++xinXI_index) {
                                                JSONObject xinXiJson = userInfoXinXisJsons.getJSONObject(xinXI_index);
                                                ComingVideo.Xinxi xinXi = new ComingVideo.Xinxi();
                                                xinXi.setLeixing(xinXiJson.getInt("leixing"));
                                                xinXi.setContent(xinXiJson.getString("content"));
                                                xinXis.add(xinXi);
                                            }

                                            comingVideo.setXinxis(xinXis);


                                        }

                                        videos.add(comingVideo);

                                    }

                                    // The list is stored only when at least one entry was parsed,
                                    // so an empty coming_videos array leaves the session
                                    // unchanged.
                                    UserSession.getInstance().setComingVideos(videos);


                                }
                            }




                        }

                        UserSession.getInstance().setInited();
                        }

                }

            } else {
                if (-1 == json.getInt("r")) {
                    AreaUtils.handleCallResponse(getActivity(), json);

                }
            }
        }
    }

    /**
     * Holds the shown members in load order. Rows are only appended, or all removed by clear, and
     * every change notifies the grid.
     */
    private class MemberListAdapter extends BaseAdapter {

        private List<YuanTuiJian.TuijianBean> mItems = new ArrayList<YuanTuiJian.TuijianBean>();

        /**
         * The image loader comes from the shared VolleyManager and is used for the
         * NetworkImageView avatars.
         */
        private ImageLoader mImageLoader;

        private Activity mActivity;

        class ViewHolder {
            public NetworkImageView avatar;
            public TextView nickname;
            public ImageView sayHiButton;
            public ImageView onlineIcon;
        }

        /**
         * Starts with no rows; rows arrive later through addTuijianList.
         */
        public MemberListAdapter(Activity activity) {

            this(activity, null);

        }

        public MemberListAdapter(Activity activity,
                                 List<YuanTuiJian.TuijianBean> data) {

            mActivity = activity;
            // The list is emptied before any given data is added, so the adapter starts with
            // exactly that data.
            mItems.clear();
            if (data != null && !data.isEmpty()) {
                addTuijianList(data);
            }

            mImageLoader = VolleyManager.getInstance(activity).getImageLoader();
        }

        /**
         * Returns null for an empty list or an index out of range, so position 5 with 3 rows gives
         * null instead of an exception.
         */
        public YuanTuiJian.TuijianBean getTuijianBean(int position) {
            YuanTuiJian.TuijianBean item = null;
            if (mItems != null && !mItems.isEmpty()) {
                try {
                    item = mItems.get(position);
                } catch (IndexOutOfBoundsException exception) {

                }
            }

            return item;
        }

        /**
         * Returns the adapter's own list, not a copy; getIds only reads it.
         */
        public List<YuanTuiJian.TuijianBean> getTuijianList() {
            return mItems;
        }

        public void addTuijianList(List<YuanTuiJian.TuijianBean> data) {

            mItems.addAll(data);

            notifyDataChanged();

        }

        public void clear() {
            mItems.clear();

            notifyDataSetChanged();
        }

        public void notifyDataChanged() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getTuijianBean(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable once the list is cleared.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;

            // A new cell is inflated only when there is no recycled one. The ViewHolder stored in
            // its tag saves repeated findViewById calls.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mActivity).inflate(R.layout.yuanfen_item_grid, parent, false);

                holder.avatar = (NetworkImageView) view.findViewById(R.id.iv_tui_tx);
                holder.nickname = (TextView) view.findViewById(R.id.near_nickname_0);
                holder.sayHiButton = (ImageView) view.findViewById(R.id.near_new_ui_say_hello_0);
                holder.onlineIcon = (ImageView) view.findViewById(R.id.iv_huoyue);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            // Indexes directly, because the grid asks only for positions below getCount.
            final YuanTuiJian.TuijianBean member = mItems
                    .get(position);

            // 设置用户状态
            if (3 == Integer.parseInt(member.getType())) {
                // Type "3" always hides the online icon. The type string goes through
                // Integer.parseInt, so a non-numeric value throws NumberFormatException.
                holder.onlineIcon.setVisibility(View.GONE);
            } else {
                // createtime is in seconds and becomes milliseconds. The icon shows when it is
                // within 30 minutes (1,800,000 ms): a createtime 1,000 seconds ago gives 1,000,000
                // ms, so the icon is shown. The long literal keeps the product in long arithmetic.
                long time = member.getCreatetime() * 1000l;
                if (System.currentTimeMillis() - time <= 30 * 60 * 1000) {
                    holder.onlineIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.onlineIcon.setVisibility(View.GONE);
                }
            }


            int sex = member.getSex();

            // ApiClient.tomedia turns the stored avatar value into a URL, with sex passed as well.
            String avatarUrl = ApiClient.tomedia(member.getAvatar(), sex);
            holder.avatar
                    .setImageUrl(avatarUrl, mImageLoader);


            holder.nickname.setText(member.getNicheng());

            // Resets the button for this member on every bind, so a recycled cell does not keep
            // the previous member's state.
            updateSayhi(member,
                    holder.sayHiButton);
            holder.sayHiButton
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // The button changes before the request returns. Only clickable is
                            // turned off; enabled stays as updateSayhi set it.
                            holder.sayHiButton
                                    .setImageResource(R.drawable.ho);
                            holder.sayHiButton.setClickable(false);

                            // The id comes from the member captured for this bind, so the greeting
                            // goes to the member shown when the button was tapped.
                            sayHiToone(member.getId());
                        }
                    });


            return view;
        }
    }
}
