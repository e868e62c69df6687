/*
 * Shows a non-interactive 2D AMap centred on the user's last stored location with one red marker,
 * then loads a set of members and scatters their round avatars around the screen centre. fillData
 * picks either the asynchronous zhaohu request or a direct MatchApi.randomGreet call, and both
 * feed dealFillData. That method either jumps straight to MainActivity or fills userList and
 * places one avatar view per member through placeView. userList is shared with onSayOnlineClick,
 * which sends every listed id back through randomGreet and always ends by opening MainActivity.
 * The MapView lifecycle is forwarded from the activity's own callbacks.
 */
package com.quasavex.wh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lidroid.xutils.ViewUtils;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.fragment.ActionBarFragment;
import com.quasavex.wh.models.SearchMemberInfo;
import com.quasavex.wh.network.MatchApi;
import com.quasavex.wh.utils.AreaUtils;
import com.quasavex.wh.utils.StringUtils;
import com.quasavex.wh.utils.TimeUtils;
import com.quasavex.wh.utils.UiUtils;
import com.quasavex.wh.utils.VolleyManager;
import com.quasavex.wh.widget.CircleNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapComingActivity extends BaseFragmentActivity {

    private ImageLoader imageLoader;
    private MemberAdapter mListAdapter;
    private LayoutInflater mInflater;

    private int screenWidth;
    private int screenHeight;

    private MapView mapView;
    private RelativeLayout rlparent;
    private NetworkImageView miv;
    private Button mSayOnline;

    /**
     * x, y and radius are overwritten on every placeView call and only hold the values of the most
     * recently placed avatar.
     */
    private float y;
    private float x;
    private float radius;

    /**
     * Filled only by dealFillData and read by onSayOnlineClick; if loading fails it stays empty
     * and the say-online button does nothing.
     */
    private List<SearchMemberInfo> userList = new ArrayList<SearchMemberInfo>();
    private ActionBarFragment mActionBarFragment;

    private ImageView iv_notice;
    private LinearLayout lin_map;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map_coming);


        iv_notice = (ImageView) findViewById(R.id.iv_notice);
        lin_map = (LinearLayout) findViewById(R.id.lin_map);

        // 女性用户先显示引导图，点击后显示地图
        if(UserSession.getInstance().getSex() == 2){
            iv_notice.setVisibility(View.VISIBLE);
            lin_map.setVisibility(View.GONE);
            // fillData has already run by the time this is tapped, so the listener only swaps
            // which of the two views is visible.
            iv_notice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_notice.setVisibility(View.GONE);
                    lin_map.setVisibility(View.VISIBLE);
                }
            });
        }

        imageLoader = VolleyManager.getInstance(this).getImageLoader();

        rlparent = (RelativeLayout) findViewById(R.id.rl_parent_map);
        mSayOnline = (Button) findViewById(R.id.btn_say_online);


        mInflater = LayoutInflater.from(this);

        // Screen size is read once here; placeView() uses half of each value as the centre point for
        // every avatar.
        WindowManager windowManager = getWindowManager();
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        screenWidth = windowManager.getDefaultDisplay().getWidth();

        mapView = (MapView) findViewById(R.id.view_map_coming);
        // The MapView must receive onCreate with the saved state before getMap is used; the later
        // lifecycle overrides keep forwarding the other callbacks.
        mapView.onCreate(savedInstanceState);
        AMap mAMap = mapView.getMap();
        mAMap.setMapType(AMap.MAP_TYPE_NORMAL);// 设置地图的类型

        UiSettings uiSettings = mAMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomGesturesEnabled(false);
        uiSettings.setScrollGesturesEnabled(false);

        // Index 0 holds the latitude and index 1 the longitude.
        double[] lastPoint = UserSession.getInstance().getLastLocation();
        double latitude = lastPoint[0];
        double longitude = lastPoint[1];

        LatLng latlng = new LatLng(latitude, longitude);
        mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 15, 30f, 30f)));// 设置地图的可视化参数：中心点、缩放、倾斜角、旋转角

        // Clearing first leaves the red marker added next as the only overlay.
        mAMap.clear();// 清除定位查询结果
        mAMap.addMarker(new MarkerOptions()  
                .position(latlng)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

        // In the synchronous branch, dealFillData can start MainActivity and call finish before
        // onCreate returns; the button listener below is still attached afterwards.
        fillData();

        mSayOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSayOnlineClick(v);
            }
        });
    }

    /**
     * Women, and men for whom isReady() is true, load through the asynchronous zhaohu request;
     * everyone else calls MatchApi.randomGreet directly on the calling thread. An empty reply or a
     * parse failure is dropped and leaves the map with no avatars; a network error moves on to
     * MainActivity.
     */
    private void fillData() {
        String uid = UserSession.getInstance().getUserId();

        Map<String, String> data = new HashMap<String, String>();
        data.put("mid", uid);

        int sex = UserSession.getInstance().getSex();
        boolean isVip = UserSession.getInstance().isReady();


        // Sex 2 always takes the asynchronous request, and sex 1 takes it only when isReady() is
        // true; any other value, including sex 1 without isReady(), takes the direct call.
        if (2 == sex || (1 == sex && isVip)) {
            ApiClient.getInstance(this).zhaohu(data, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (StringUtils.isNullOrEmpty(response)) {

                            } else {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    dealFillData(json);

                                } catch (Exception e) {

                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            // A network error moves on to MainActivity, as the say-online button
                            // does.
                            startActivity(new Intent(MapComingActivity.this, com.quasavex.wh.activity.MainActivity.class));
                            finish();
                        }
                    }
            );
        } else {
            try {
                JSONObject json = MatchApi.randomGreet(data);
                dealFillData(json);

            } catch (Exception e) {

            }
        }
    }

    private void dealFillData(JSONObject json) throws JSONException {
        // A reply missing either "r" or "status" is ignored entirely, so the screen keeps only the
        // map and marker.
        if (json != null && json.has("r") && json.has("status")) {
            int r = json.getInt("r");
            int status = json.getInt("status");
            // Both handled cases need r == 0: status 20002 leaves for MainActivity, status 20001
            // builds the avatars, and any other combination does nothing.
            if (r == 0 && 20002 == status) {
                this.startActivity(new Intent(this, com.quasavex.wh.activity.MainActivity.class));
                this.finish();
            } else if (r == 0 && 20001 == status) {

                // This must run before mListAdapter.addMembers below, because initview is where
                // the adapter is created; it also injects views and sets the action-bar title.
                initview();

                if (json.has("member")) {
                    JSONObject member = json.getJSONObject("member");
                    int sex = member.getInt("sex");
                    // A member sex of 1 selects the text addressed to "她们"; every other value
                    // selects the "他们" version.
                    if (1 == sex) {
                        mSayOnline.setText("告诉她们，我上线了");
                    } else {
                        mSayOnline.setText("告诉他们，我上线了");
                    }
                }

                // getJSONArray throws when "tuijian" is absent; the JSONException reaches the
                // caller's catch block, which swallows it, so no avatars are drawn.
                JSONArray list = json.getJSONArray("tuijian");
                if (list != null && list.length() > 0) {
                    int i = 0;
                    int length = list.length();
                    for (i = 0; i < length; i++) {
                        JSONObject item = list.getJSONObject(i);
                        SearchMemberInfo info = new SearchMemberInfo();

                        info.setUserid(item.getString("id"));
                        int sex = item.getInt("sex");
                        info.setSex(sex);


                        // The avatar path is turned into a face value by tomedia, using the
                        // member's sex.
                        info.setFace(ApiClient.getInstance(this).tomedia(item.getString("avatar"), sex));
                        info.setNickname(item.getString("nicheng"));

                        // The location text is built from the item's type2, province and city
                        // codes together.
                        String moniProvince = AreaUtils.getLocationText(item.getInt("type2"), item.getInt("province"), item.getInt("city"));


                        info.setMoniProvince(moniProvince);


                        // "brith" holds seconds, so it is multiplied by 1000 before the age is
                        // computed from milliseconds; for example, 631152000 becomes 631152000000.
                        info.setAge(TimeUtils.getAgeFromMillis(
                                item.getLong("brith") * 1000));
                        info.setHeight(item.getInt("height"));
                        // Items are appended, so a second successful load would add the new
                        // members after the old ones.
                        userList.add(info);
                    }


                    // Each view is inflated against rlparent only to get matching layout params,
                    // and is attached after placeView() has positioned it.
                    for (int u = 0; u < userList.size(); u++) {
                        View upView = mInflater.inflate(
                                R.layout.item_show_view, rlparent, false);

                        // miv is reassigned on every pass, so after the loop it refers only to the
                        // last avatar's image view.
                        miv = (CircleNetworkImageView) upView
                                .findViewById(R.id.iv_show_item);
                        String url = ApiClient.tomedia(userList.get(u).getFace());
                        miv.setImageUrl(url, imageLoader);

                        // Positioning needs the user id because placeView derives the avatar's
                        // distance from it.
                        placeView(userList.get(u).getUserid(), upView);
                        rlparent.addView(upView);
                    }

                    // The adapter receives the same members that were just drawn on the map.
                    mListAdapter.addMembers(userList);
                }
            }

        }
    }

    private void initview() {
        ViewUtils.inject(this);


        mActionBarFragment = (ActionBarFragment) this.getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);

        mActionBarFragment.setTitle(UserSession.getInstance().getAppName());
        mListAdapter = new MemberAdapter();

    }

    /**
     * 按距离把头像随机摆在屏幕中心周围
     */
    private void placeView(String userId, View upView) {
        // The id must parse as an int; a non-numeric id throws NumberFormatException, which the
        // caller swallows, so the remaining avatars are not added. The returned text is parsed as
        // a float below.
        String distanceText = AreaUtils.getCompatibilityScore(Integer.parseInt(userId));
        // screenWidth / 2 is integer division before conversion, so a width of 721 gives a centre
        // of 360.
        float startX = screenWidth / 2;
        float startY = screenHeight / 2;
        // Scale that maps a distance of 13 to half the screen width. With screenWidth = 720,
        // d = 13 / 360 ≈ 0.0361, so a distance of 6.5 sits 180 px from the centre.
        float d = (13.0F / (screenWidth / 2));
        float distance = Float.parseFloat(distanceText);

        // Any distance above 13 is replaced by a random value from 0.1 to 9.1, so the avatar lands
        // inside the scaled area. For example, a distance of 20 might become 4.1.
        if (distance > 13.0F) {
            distance = new Random().nextInt(10) + (float) 0.1;
        }

        // Converts the distance to pixels. With a width of 720, a distance of 13 gives 13 / 0.0361
        // ≈ 360 px, which is the edge of half the screen.
        radius = distance / d;

        Random random = new Random();
        // A coin flip chooses which axis gets the full radius, and the other axis gets a random
        // offset in [0, radius). This puts the avatar on the outline of a square of half-side
        // radius, not a circle. For example, with radius 180, x is ±180 and y falls between -179
        // and 179.
        if (1 == random.nextInt(2)) {
            x = radius;
            if (1 == random.nextInt(2)) {
                x = -x;
            }
            // Math.max keeps the bound at least 1, because Random.nextInt throws
            // IllegalArgumentException for a bound of 0, which happens whenever radius < 1.
            y = random.nextInt(Math.max(1, new Float(radius).intValue()));
            if (1 == random.nextInt(2)) {
                y = -y;
            }
        } else {
            y = radius;
            if (1 == random.nextInt(2)) {
                y = -y;
            }
            x = random.nextInt(Math.max(1, new Float(radius).intValue()));
            if (1 == random.nextInt(2)) {
                x = -x;
            }
        }

        // The offsets are measured from the screen centre. setX and setY place the view's top-left
        // corner, not its centre, at this point.
        x += startX;
        y += startY;
        upView.setX(x);
        upView.setY(y);

    }

    /**
     * Each lifecycle override passes the event on to the MapView after the superclass call; the
     * null check skips it if the view was never found.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * 访问招呼，简单操作
     */
    public void onSayOnlineClick(View v) {
        // With no loaded members the tap does nothing and the user stays on this screen.
        if (userList == null || userList.isEmpty()) {

        } else {

            // Builds a comma-terminated id list, for example ids 12 and 34 give "12,34,".
            String uids = "";
            for (SearchMemberInfo searchMemberInfo : userList) {
                uids += searchMemberInfo.getUserid() + ",";
            }

            // Every id appends a comma, so this check passes whenever the list above was
            // non-empty.
            if(TextUtils.isEmpty(uids) == false){
                String userId = UserSession.getInstance().getUserId();

                Map<String, String> data = new HashMap<String, String>();
                data.put("mid", userId);
                data.put("op", "zhaohu");
                data.put("str", uids);

                JSONObject response = null;
                try {
                    // The request runs synchronously on the thread that handled the click.
                    response = MatchApi.randomGreet(data);


                    if (response != null && response.has("r") && response.has("status")) {
                        int r = response.getInt("r");
                        int status = response.getInt("status");
                        // Only r == 0 together with status 20000 produces the welcome toast; any
                        // other reply is silent.
                        if (r == 0 && 20000 == status) {
                            UiUtils.showToast(getApplicationContext(), "欢迎 ^_^");
                        }
                    }
                } catch (Exception e) {

                }finally {
                    // Runs in finally, so MainActivity opens and this screen closes whether the
                    // request succeeds, returns another status or throws.
                    this.startActivity(new Intent(this, com.quasavex.wh.activity.MainActivity.class));
                    this.finish();
                }
            }

        }
    }


    /**
     * A list adapter over SearchMemberInfo items. It reuses row views through a ViewHolder stored
     * in each view's tag, and its items only grow through addMembers.
     */
    private class MemberAdapter extends BaseAdapter {

        MapComingActivity activity;
        private List<SearchMemberInfo> items = new ArrayList<SearchMemberInfo>();

        private LayoutInflater inflater;

        public SearchMemberInfo getMember(int position) {
            return items.get(position);
        }

        public void refresh() {
            this.notifyDataSetChanged();
        }

        /**
         * A null or empty list adds nothing, but the data-set-changed notification is still sent.
         */
        public void addMembers(List<SearchMemberInfo> m) {
            if (m != null && !m.isEmpty()) {
                this.items.addAll(m);
            }
            this.refresh();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getMember(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids are not stable if items are ever reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View itemView = convertView;
            // A new row is inflated and its child views looked up only when no recycled view is
            // offered; recycled rows reuse the holder saved in their tag.
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.welcomback_item_list, null);

                holder = new ViewHolder();

                holder.avatarView = (NetworkImageView) itemView
                        .findViewById(R.id.iv_wb_head);
                holder.nicknameView = (TextView) itemView
                        .findViewById(R.id.tv_wb_nickname);

                holder.areaView = (TextView) itemView
                        .findViewById(R.id.tv_wb_area);

                holder.ageView = (TextView) itemView
                        .findViewById(R.id.tv_wb_age);
                holder.heightView = (TextView) itemView
                        .findViewById(R.id.tv_wb_height);

                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) itemView.getTag();
            }

            final SearchMemberInfo member = items.get(position);


            // Age and height are shown with unit strings appended from resources, and the avatar
            // URL is built from face and sex.
            holder.avatarView.setImageUrl(ApiClient.tomedia(member.getFace(), member.getSex()), activity.imageLoader);

            holder.nicknameView.setText(member.getNickname());
            holder.ageView.setText(member.getAge() + activity.getString(R.string.age_unit));
            holder.areaView.setText(member.getMoniProvince());
            holder.heightView.setText(member.getHeight() + activity.getString(R.string.height_unit));

            return itemView;
        }

        class ViewHolder {
            public NetworkImageView avatarView;
            public TextView nicknameView;
            public TextView areaView;
            public TextView ageView;
            public TextView heightView;
        }
    }
}
