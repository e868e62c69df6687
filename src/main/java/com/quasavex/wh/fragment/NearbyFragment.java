/*
 * Shows the people returned by a recommendation request in two forms: a pull-to-refresh list, and
 * circular avatars scattered over a fixed map centred on the user's last stored location.
 * refreshSearchList sends each request. It uses the asynchronous ApiClient.luck call when the
 * session's sex is 2, or is 1 and isReady is true; otherwise it calls MatchApi.getGreetCandidates
 * directly. Both routes end in dealRefreshSearchList, which rebuilds the avatar layer, sets which
 * of list and map is visible, and appends to the adapter. Greeting actions stamp ids into the
 * UserSession time cache, and the adapter reads that cache to lock each row's greet button. The
 * root view is built once and reused, and map lifecycle calls are forwarded from the fragment's
 * own.
 */
package com.quasavex.wh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.activity.UserDetailActivity;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.fragment.dialog.CustomProgressDialog;
import com.quasavex.wh.models.NearInfo;
import com.quasavex.wh.models.NearInfo.TuijianBean;
import com.quasavex.wh.network.MatchApi;
import com.quasavex.wh.utils.AreaUtils;
import com.quasavex.wh.utils.StringUtils;
import com.quasavex.wh.utils.TimeUtils;
import com.quasavex.wh.utils.UiUtils;
import com.quasavex.wh.utils.VolleyManager;
import com.quasavex.wh.widget.CircleNetworkImageView;
import com.quasavex.wh.widget.DrawableCenterTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement OnFragmentInteractionListener, because onAttach rethrows a
 * ClassCastException otherwise.
 */
public class NearbyFragment extends BaseFragment {
    private View rootView;
    /**
     * x, y and distence are scratch values for layoutRandomPosition; each call overwrites them,
     * and no other method reads them.
     */
    private float x;
    private float y;
    private float distence;
    /**
     * Both display sizes are read once in onCreateView before initViews runs; they set the origin
     * and the pixel scale of avatar placement.
     */
    private int displayWidth;
    private int displayHeight;
    /**
     * Reassigned for every avatar in the loop; each click listener captures a local id rather than
     * reading this field.
     */
    private NetworkImageView avatarImage;
    private LayoutInflater mInflater;

    @ViewInject(R.id.lv_nearby_person_list)
    private PullToRefreshListView mListView;
    /** Ends the pull indicator; each load posts it 800 ms after it ends, whatever its outcome. */
    private final Runnable refreshComplete = new Runnable() {
        @Override
        public void run() {
            mListView.onRefreshComplete();
        }
    };
    /**
     * Created in initViews; the refresh, item-click and action-bar listeners all dereference it
     * without a null check.
     */
    private NearbyAdapter mNearByListAdapter;

    @ViewInject(R.id.ll_group_greets)
    private DrawableCenterTextView groupGreetsTv;

    private OnFragmentInteractionListener mListener;

    private ImageLoader imageLoader;
    private ImageView placeholderImageView;
    private RelativeLayout rlparent;
    private MapView mapView;
    /**
     * False by default, which means the map is shown for users who are not ready; true means the
     * list is shown instead. Only the action-bar toggle changes it.
     */
    private boolean isMapShow = false;

    public NearbyFragment() {

    }

    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener =
            new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // A header pull discards the list and the floating avatars and loads a first
                    // page. A footer pull keeps the list and asks for more, sending the ids already
                    // shown; dealRefreshSearchList replaces the avatars when a page arrives.
                    if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                        // Clearing first is needed because dealRefreshSearchList appends to the
                        // adapter, so a first page would otherwise follow the old rows.
                        mNearByListAdapter.clear();
                        rlparent.removeAllViews();
                        refreshSearchList(false);
                    } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                        refreshSearchList(true);
                    }
                }
            };

    private AdapterView.OnItemClickListener mOnItemClickListener =
            new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mNearByListAdapter != null) {
                        // Subtracts one from the list position before looking up the row. For
                        // position 0 this gives -1; getBean catches the resulting
                        // IndexOutOfBoundsException and returns null, so the click does nothing.
                        final TuijianBean bean = mNearByListAdapter.getBean(position - 1);
                        if (bean != null) {
                            final String memberId = bean.getId();
                            Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                            intent.putExtra("id", memberId);
                            startActivity(intent);

                        }
                    }
                }
            };

    public static NearbyFragment newInstance() {
        NearbyFragment fragment = new NearbyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Acts only when "r" is 0 and "tuijian" is a non-empty array. When "r" is -1 it hands the
     * reply to AreaUtils; any other value, or an empty array, leaves the list and avatars
     * unchanged. A missing or non-integer field throws JSONException, which each caller swallows.
     */
    private void dealRefreshSearchList(final JSONObject jsonObject) throws JSONException {
        if (jsonObject != null && jsonObject.has("r")) {
            if (0 == jsonObject.getInt("r")) {
                final JSONArray jsonArray = jsonObject.getJSONArray("tuijian");
                if (jsonArray != null && jsonArray.length() > 0) {
                    final String jsonString = jsonObject.toString();
                    // The JSONArray serves only as a gate; Gson parses the whole reply again into
                    // NearInfo to get the typed beans.
                    final NearInfo searchBean = new Gson().fromJson(jsonString, NearInfo.class);
                    List<TuijianBean> tuijian = searchBean.getTuijian();
                    // The map layer keeps only the newest page while the list accumulates pages.
                    // After a footer pull, the list shows pages one and two, but the map shows
                    // only the avatars from page two.
                    rlparent.removeAllViews();
                    // Ready users always get the list with the map hidden and no toggle. Everyone
                    // else gets a toggle whose starting view follows isMapShow, and the toggle
                    // listener is replaced on every successful page.
                    if (UserSession.getInstance().isReady()) {
                        mListView.setVisibility(View.VISIBLE);
                        mapView.setVisibility(View.GONE);
                        rlparent.setVisibility(View.GONE);
                    } else {
                        if(isMapShow){
                            mListView.setVisibility(View.VISIBLE);
                            mapView.setVisibility(View.GONE);
                            rlparent.setVisibility(View.GONE);
                            actionBarFragment.showMap(R.drawable.nearby_right_button);
                        }else {
                            mListView.setVisibility(View.GONE);
                            mapView.setVisibility(View.VISIBLE);
                            rlparent.setVisibility(View.VISIBLE);
                            actionBarFragment.showMap(R.drawable.list);
                        }
                        actionBarFragment.setMap(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Flips isMapShow and swaps visibility in step, so the icon set by
                                // showMap always points to the view that is currently hidden.
                                if(isMapShow){
                                    isMapShow = false;
                                    mListView.setVisibility(View.GONE);
                                    mapView.setVisibility(View.VISIBLE);
                                    rlparent.setVisibility(View.VISIBLE);
                                    actionBarFragment.showMap(R.drawable.list);
                                }else {
                                    isMapShow = true;
                                    mListView.setVisibility(View.VISIBLE);
                                    mapView.setVisibility(View.GONE);
                                    rlparent.setVisibility(View.GONE);
                                    actionBarFragment.showMap(R.drawable.nearby_right_button);
                                }
                            }
                        });
                    }
                    for (int i = 0; i < tuijian.size(); i++) {
                        // Inflated against rlparent without attaching, so the layout params fit a
                        // RelativeLayout. The child is added only after its position is set.
                        final View child = mInflater.inflate(R.layout.item_show_view, rlparent, false);
                        avatarImage = (CircleNetworkImageView) child.findViewById(R.id.iv_show_item);
                        String imageUrl = ApiClient.tomedia(tuijian.get(i).getAvatar());
                        avatarImage.setImageUrl(imageUrl, imageLoader);
                        final String id = tuijian.get(i).getId();
                        // The avatar's distance from the centre comes from its id, the same input
                        // the list row uses for its distance text.
                        layoutRandomPosition(tuijian.get(i).getId(), child);
                        rlparent.addView(child);
                        avatarImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(),UserDetailActivity.class);
                                intent.putExtra("id",id);
                                startActivity(intent);
                            }
                        });
                    }
                    if (searchBean.getTuijian() != null && !searchBean.getTuijian().isEmpty()) {
                        // Appends rather than replaces; header pulls and the action-bar button
                        // clear the adapter beforehand.
                        mNearByListAdapter.addItems(searchBean.getTuijian());
                    }
                }

            } else if (-1 == jsonObject.getInt("r")) {
                AreaUtils.handleCallResponse(getActivity(), jsonObject);
            }
        }
    }

    /**
     * 获取列表中的所有的人的id
     */
    private String getIds() {
        // Builds a comma-terminated string; ids 12 and 34 give "12,34,". It returns null when
        // there is no adapter or no rows, and refreshSearchList then omits "str".
        String idsStr = "";
        if (mNearByListAdapter != null) {
            final List<TuijianBean> list = mNearByListAdapter.getItems();
            if (list != null && !list.isEmpty()) {
                for (final TuijianBean bean : list) {
                    idsStr = idsStr + bean.getId() + ",";
                }
                return idsStr;
            }
        }
        return null;
    }

    /**
     * Collects the ids whose time-cache entry isCacheValid rejects. It returns null when the list
     * is empty, but an empty list when every row is already cached; the group-greet handler treats
     * both as "".
     */
    private List<String> getIdsUnHello() {
        final List<String> ids = new ArrayList<>();
        if (mNearByListAdapter != null) {
            final List<TuijianBean> list = mNearByListAdapter.getItems();
            if (list != null && !list.isEmpty()) {
                for (final TuijianBean bean : list) {
                    if (!UserSession.getInstance().isCacheValid(bean.getId())) {
                        ids.add(bean.getId());
                    }
                }
                return ids;
            }
        }
        return null;
    }

    private void layoutRandomPosition(String id, View child) {
        // The id must parse as an int and the returned string as a float. A NumberFormatException
        // escapes to the caller's catch, so later avatars and the adapter update for that page are
        // skipped.
        final String distance = AreaUtils.getCompatibilityScore(Integer.parseInt(id));
        // displayWidth / 2 is integer division before widening, so a width of 1081 gives a centre
        // of 540.
        float centerX = displayWidth / 2;
        float centerY = displayHeight / 2;
        // Half the screen width stands for 50 distance units, so k is units per pixel. With
        // displayWidth = 1080: centerX = 540, k = 50 / 540 ≈ 0.0926, and a distance of "25" gives
        // distence = 270 px from the centre.
        float k = 50.0f / (displayWidth / 2);
        distence = Float.parseFloat(distance) / k;
        Random random = new Random();
        // One axis, picked at random, gets the full distence and the other a random value in [0,
        // distence]. Each sign is also random, so the avatar lands on the edge of a square of
        // half-side distence around the centre (on the centre for a distence of 0).
        int fullOnX = random.nextInt(2);
        if (1 == fullOnX) {
            // x-zhou mode
            x = distence;
            int flipFull = random.nextInt(2);
            if (1 == flipFull) {
                x = -x;
            }
            // y-zhou mode
            y = random.nextInt(new Float(distence).intValue() + 1);
            int flipOther = random.nextInt(2);
            if (1 == flipOther) {
                y = -y;
            }
        } else {
            // y-zhou mode
            y = distence;
            int flipFull = random.nextInt(2);
            if (1 == flipFull) {
                y = -y;
            }
            // x-zhou mode
            x = random.nextInt(new Float(distence).intValue() + 1);
            int flipOther = random.nextInt(2);
            if (1 == flipOther) {
                x = -x;
            }
        }
        // Turns the offsets into coordinates inside rlparent. setX and setY place the view's
        // top-left corner there, not its centre.
        x = x + centerX;
        y = y + centerY;
        // shift up by a sixth of the screen height
        final int[] screenSize = UiUtils.getScreenSize(getActivity());
        // The upward shift applies only when the helper returns a two-element array with a
        // positive height; otherwise y stays at the raw centre offset. With a height of 1920, y
        // moves up 320 px.
        if (screenSize != null && 2 == screenSize.length) {
            final int screenHeight = screenSize[1];
            if (screenHeight > 0) {
                y = y - ((float) screenHeight / 6.0f);
            }
        }
        child.setX(x);
        child.setY(y);
    }

    /**
     * hasIds true marks a footer pull: it adds op "more" and, when rows exist, their ids as "str".
     * False requests a first page with only "mid".
     */
    private void refreshSearchList(final boolean hasIds) {
        // Shown before either route. Every success, failure and exception path below dismisses it
        // and posts refreshComplete.
        final CustomProgressDialog dialog = CustomProgressDialog.showDialog(getActivity(), getString(R.string.loading_text));
        final String mid = UserSession.getInstance().getUserId();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("mid", mid);
        if (hasIds) {
            params.put("op", "more");
            final String str = getIds();
            if (!TextUtils.isEmpty(str)) {
                params.put("str", str);
            }
        }

        final int sex = UserSession.getInstance().getSex();
        final boolean ready = UserSession.getInstance().isReady();
        // Any other combination, including sex 1 before isReady or other sex values, goes through
        // MatchApi. That call returns a JSONObject directly, so the reply is handled before this
        // method returns.
        if (2 == sex || (1 == sex && ready)) {
            ApiClient.getInstance(getActivity()).luck(params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (!StringUtils.isNullOrEmpty(response)) {
                            final JSONObject jsonObject = new JSONObject(response);
                            dealRefreshSearchList(jsonObject);
                        }
                    } catch (Exception e) {
                    } finally {
                        // The dialog is dismissed whether the reply is empty, parses or throws.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (mListView != null) {
                            mListView.postDelayed(refreshComplete, 800L);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (mListView != null) {
                        mListView.postDelayed(refreshComplete, 800L);
                    }
                }
            });
        } else {
            try {
                // Sends the same params as the asynchronous route; dealRefreshSearchList treats
                // both replies the same way.
                final JSONObject jsonObject = MatchApi.getGreetCandidates(params);
                dealRefreshSearchList(jsonObject);
            } catch (Exception e) {
            } finally {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (mListView != null) {
                    mListView.postDelayed(refreshComplete, 800L);
                }
            }
        }
    }

    /**
     * Greets one person with op "zhaohu2". Only "r" 0 together with status 20002 counts as
     * success: it shows the reply's msg and stamps the current time for the id, which keeps the
     * row's button locked on later binds. When "r" is -1, status 20003 opens the upload-face
     * dialog and other statuses go to AreaUtils.handleCallResponse.
     */
    private void sayHiToone(final String id) {
        final String mid = UserSession.getInstance().getUserId();
        final Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("op", "zhaohu2");
        params.put("id", id);

        final int sex = UserSession.getInstance().getSex();
        final boolean ready = UserSession.getInstance().isReady();
        if (2 == sex || (1 == sex && ready)) {
            ApiClient.getInstance(getActivity()).luck(params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (!StringUtils.isNullOrEmpty(response)) {
                        try {
                            final JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("r")) {
                                // A reply with "r" 0 but no integer "status" throws here; the
                                // catch hides it, and no time is cached.
                                if ((0 == jsonObject.getInt("r")) && (20002 == jsonObject.getInt("status"))) {
                                    final String msg = jsonObject.getString("msg");
                                    UiUtils.showToast(getActivity(), msg);

                                    UserSession.getInstance().putTimeCache(id, System.currentTimeMillis());
                                } else if (-1 == jsonObject.getInt("r")) {
                                    if (20003 == jsonObject.getInt("status")) {
                                        AreaUtils.showUploadFaceDialog(getActivity(), getFragmentManager());
                                    } else {
                                        AreaUtils.handleCallResponse(getActivity(), jsonObject);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }, new Response.ErrorListener() {
                // Nothing is cached on a network error, so the next getView for that row finds no
                // valid entry and unlocks the button the click had disabled.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        } else {
            // Same reply handling as the asynchronous branch, run at once on the returned object.
            try {
                final JSONObject jsonObject = MatchApi.getGreetCandidates(params);
                if (jsonObject != null && jsonObject.has("r")) {
                    if ((0 == jsonObject.getInt("r")) && (20002 == jsonObject.getInt("status"))) {
                        final String msg = jsonObject.getString("msg");
                        UiUtils.showToast(getActivity(), msg);

                        UserSession.getInstance().putTimeCache(id, System.currentTimeMillis());
                    } else if (-1 == jsonObject.getInt("r")) {
                        if (20003 == jsonObject.getInt("status")) {
                            AreaUtils.showUploadFaceDialog(getActivity(), getFragmentManager());
                        } else {
                            AreaUtils.handleCallResponse(getActivity(), jsonObject);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Called once from onCreateView, after the inflater, rlparent, image loader, map and display
     * size are set. The MatchApi route can reach dealRefreshSearchList before this method returns,
     * and that code uses all of them.
     */
    @Override
    protected void initViews() {
        super.initViews();
        actionBarFragment.showVip();
        actionBarFragment.hideRightImage();

        // init the listview
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mNearByListAdapter = new NearbyAdapter(getActivity());
        // The adapter must be set before the first request, because dealRefreshSearchList appends
        // to it.
        mListView.setAdapter(mNearByListAdapter);
        refreshSearchList(false);
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.str_search_nearby_title;
    }

    @Override
    protected View.OnClickListener getActionBarRightButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the header pull, this leaves the avatars in place until a page arrives;
                // dealRefreshSearchList removes them only on a non-empty reply.
                mNearByListAdapter.clear();
                refreshSearchList(false);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree, map setup and first load happen only once. Later calls return the cached
        // rootView after detaching it from any previous parent, which addView would otherwise
        // reject.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.nearby_person_layout, container, false);
            ViewUtils.inject(this, rootView);
            mInflater = LayoutInflater.from(getActivity());
            rlparent = (RelativeLayout) rootView.findViewById(R.id.rl_mparent);
            imageLoader = VolleyManager.getInstance(getActivity()).getImageLoader();
            mapView = (MapView) rootView.findViewById(R.id.view_map);
            WindowManager wm = getActivity().getWindowManager();
            displayHeight = wm.getDefaultDisplay().getHeight();
            displayWidth = wm.getDefaultDisplay().getWidth();

            // Forwards the saved state so the map view is created before getMap and camera calls
            // use it.
            mapView.onCreate(savedInstanceState);
            AMap aMap = mapView.getMap();
            aMap.setMapType(AMap.MAP_TYPE_NORMAL); //设置显示地图类型
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false); //设置不显示缩放按钮们
            uiSettings.setZoomGesturesEnabled(false); // 设置不可以缩放
            uiSettings.setScrollGesturesEnabled(false);  //设置不可以移动

            // Reads index 0 as latitude and index 1 as longitude, so the stored location must hold
            // at least two values.
            double[] location = UserSession.getInstance().getLastLocation();
            double latitude = location[0];
            double longitude = location[1];
            LatLng latLng = new LatLng(latitude, longitude);

            CameraPosition cameraPosition = new CameraPosition(latLng, 15, 30, 30); //设置地图中心点
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            // Clears any existing overlays and adds one marker at the user's location. With zoom
            // and scroll gestures disabled, the map stays fixed on that point beneath the avatars.
            aMap.clear();
            MarkerOptions markerOption = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory
                    .defaultMarker(0.0f));
            aMap.addMarker(markerOption);

            initViews();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) ;
    }

    /**
     * Greets every listed person whose time-cache entry is invalid, with op "zhaohu". "str" holds
     * their ids comma-terminated, or "" when there are none; the request is still sent in that
     * case.
     */
    @OnClick(R.id.ll_group_greets)
    public void onGroupGreetsClick(View view) {
        // step1: get the user's id
        final String mid = UserSession.getInstance().getUserId();
        final Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("op", "zhaohu");

        // step2: find that person who can be set to hello
        final List<String> ids = getIdsUnHello();
        String info = "";
        if (ids != null && !ids.isEmpty()) {
            for (final String id : ids) {
                info = info + id + ",";
            }
        }
        params.put("str", info);
        final int sex = UserSession.getInstance().getSex();
        final boolean ready = UserSession.getInstance().isReady();
        if (2 == sex || (1 == sex && ready)) {
            ApiClient.getInstance(getActivity()).luck(params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (!StringUtils.isNullOrEmpty(response)) {
                        try {
                            final JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("r")) {
                                if (0 == jsonObject.getInt("r")) {
                                    final String msg = jsonObject.getString("msg");
                                    UiUtils.showToast(getActivity(), msg);

                                    // Stamps every id that was sent, then rebinds the rows so
                                    // their greet buttons show as selected and unclickable.
                                    if (ids != null && !ids.isEmpty()) {
                                        for (final String id : ids) {
                                            UserSession.getInstance().putTimeCache(id, System.currentTimeMillis());
                                        }
                                    }
                                    mNearByListAdapter.notifyDataChanged();
                                } else if (-1 == jsonObject.getInt("r")) {
                                    AreaUtils.handleCallResponse(getActivity(), jsonObject);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        } else {
            try {
                final JSONObject jsonObject = MatchApi.getGreetCandidates(params);
                if (jsonObject != null && jsonObject.has("r")) {
                    // Mirrors the asynchronous branch: on "r" 0 it stamps the sent ids and
                    // refreshes the rows, and on "r" -1 it delegates to AreaUtils.
                    if (0 == jsonObject.getInt("r")) {
                        final String msg = jsonObject.getString("msg");
                        UiUtils.showToast(getActivity(), msg);

                        if (ids != null && !ids.isEmpty()) {
                            for (final String id : ids) {
                                UserSession.getInstance().putTimeCache(id, System.currentTimeMillis());
                            }
                        }
                        mNearByListAdapter.notifyDataChanged();
                    } else if (-1 == jsonObject.getInt("r")) {
                        AreaUtils.handleCallResponse(getActivity(), jsonObject);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public void refresh() {
    }

    /**
     * Registers this fragment with the host through mListener.onAttach; onDetach unregisters it
     * and nulls the field, which turns onButtonPressed into a no-op.
     */
    @Override
    public void onAttach(Activity activity) {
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
        // mListener is non-null here, since onAttach either set it or threw.
        mListener.onDetach(this);
        mListener = null;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The map is released with the fragment rather than with its view, in line with rootView being
     * reused across view recreations. mapView exists only after the first onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume, pause and state saving are forwarded one-to-one so the map view follows the
        // fragment's lifecycle.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);

        void onAttach(NearbyFragment nearbyFragment);

        void onDetach(NearbyFragment nearbyFragment);
    }

    /**
     * Holds the rows for the list; getItems hands back the live list, which the fragment reads to
     * build id strings. addItems and clear are the only methods here that change it.
     */
    private class NearbyAdapter extends BaseAdapter {

        private Activity activity;
        private LayoutInflater inflater;

        public List<TuijianBean> tuijianList = new ArrayList<>();

        private ImageLoader imageLoader;

        public NearbyAdapter(Activity activity) {
            this(activity, null);
        }

        /**
         * Starts from an empty list and copies in any non-empty items before the inflater and
         * image loader are set.
         */
        public NearbyAdapter(Activity activity, List<TuijianBean> items) {
            this.activity = activity;
            this.tuijianList.clear();
            if (items != null && !items.isEmpty()) {
                addItems(items);
            }
            inflater = LayoutInflater.from(this.activity);
            imageLoader = VolleyManager.getInstance(activity).getImageLoader();
        }

        /**
         * Returns null instead of throwing for an empty list or any index outside the list.
         */
        public TuijianBean getBean(int position) {
            if (tuijianList != null && !tuijianList.isEmpty()) {
                try {
                    return tuijianList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    return null;
                }
            }
            return null;
        }

        public void clear() {
            tuijianList.clear();
            notifyDataSetChanged();
        }

        /**
         * Notifies the view even when nothing was added, so a call with an empty page still
         * rebinds the rows.
         */
        public void addItems(List<TuijianBean> items) {
            if (items != null && !items.isEmpty()) {
                tuijianList.addAll(items);
            }
            notifyDataSetChanged();
        }

        /**
         * Rebinds the visible rows without changing data, so each row reads the greet cache again.
         */
        public void notifyDataChanged() {
            notifyDataSetChanged();
        }

        public List<TuijianBean> getItems() {
            return tuijianList;
        }

        @Override
        public int getCount() {
            return tuijianList.size();
        }

        @Override
        public Object getItem(int position) {
            return getBean(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder tag, so every field below is rebound on each
         * call. This includes height visibility and button state, so a reused row never keeps the
         * previous person's values.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh = null;
            if (view == null) {
                vh = new ViewHolder();
                view = inflater.inflate(R.layout.nearby_item_list, viewGroup, false);
                vh.headImage = (NetworkImageView) view.findViewById(R.id.iv_near_head);
                vh.nickname = (TextView) view.findViewById(R.id.tv_near_nickname);
                vh.distance = (TextView) view.findViewById(R.id.tv_near_distance);
                vh.age = (TextView) view.findViewById(R.id.tv_near_age);
                vh.height = (TextView) view.findViewById(R.id.tv_near_height);
                vh.city = (TextView) view.findViewById(R.id.usrinfo_headcity);
                vh.sayHiButton = (TextView) view.findViewById(R.id.tv_near_sayhi);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            final TuijianBean tuijianBean = tuijianList.get(i);
            final String city = AreaUtils.getLocationText(tuijianBean.getType2(),
                    tuijianBean.getProvince(), tuijianBean.getCity());
            vh.city.setText(city);
            // The sex string must parse as an int; it is passed to tomedia together with the
            // avatar path.
            vh.headImage.setImageUrl(ApiClient.tomedia(tuijianBean.getAvatar(), Integer.parseInt(tuijianBean.getSex())), imageLoader);

            vh.nickname.setText(tuijianBean.getNicheng());
            final int[] pcCode = UserSession.getInstance().getPcCode();
            // users in another province are shown as farther than 20 km
            if (tuijianBean.getProvince() != pcCode[0]) {
                vh.distance.setText(">20.00" + activity.getString(R.string.kilometer_unit));
            } else {
                // Uses the same AreaUtils call on the id that layoutRandomPosition uses for the
                // avatar's distance from the map centre.
                vh.distance.setText(AreaUtils.getCompatibilityScore(Integer.parseInt(tuijianBean.getId())) + activity.getString(R.string.kilometer_unit));
            }
            // The birth value is multiplied by the long literal 1000L, so the product is computed
            // as a long in milliseconds.
            vh.age.setText(TimeUtils.getAgeFromMillis(tuijianBean.getBrith() * 1000L) + activity.getString(R.string.age_unit));
            // hide the height when it is empty
            if (!StringUtils.isNullOrEmpty(tuijianBean.getHeight())) {
                vh.height.setVisibility(View.VISIBLE);
                vh.height.setText(tuijianBean.getHeight() + activity.getString(R.string.height_unit));
            } else {
                vh.height.setVisibility(View.GONE);
            }
            // A final copy so the click listener can reach the holder of the row it was bound
            // with.
            final ViewHolder vh1 = vh;
            vh1.sayHiButton.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Locks the button as soon as it is tapped, before any reply; the cache check
                    // below decides the state at the next bind.
                    vh1.sayHiButton.setSelected(true);
                    vh1.sayHiButton.setClickable(false);
                    sayHiToone(tuijianBean.getId());
                }
            });

            final String id = tuijianBean.getId();

            // A valid cache entry keeps the button selected and unclickable; with no valid entry,
            // the button is reset so the person can be greeted again.
            if (UserSession.getInstance().isCacheValid(id)) {
                vh1.sayHiButton.setSelected(true);
                vh1.sayHiButton.setClickable(false);
            } else {
                vh1.sayHiButton.setSelected(false);
                vh1.sayHiButton.setClickable(true);
            }
            return view;
        }

        class ViewHolder {
            public NetworkImageView headImage;
            public TextView nickname;
            public TextView distance;
            public TextView age;
            public TextView height;
            public TextView city;
            public TextView sayHiButton;
        }
    }
}
