/*
 * Shows a fixed 2D map centred on the user's last known location with a red marker, and scatters
 * over it the avatars of the recommended users read from the key extra. Each avatar is inflated
 * into the parent RelativeLayout and positioned by placeView, which turns a score derived from the
 * user id into a pixel offset from the screen centre in a random direction. Tapping an avatar
 * opens UserDetailActivity with that user's id. The activity's lifecycle callbacks are forwarded
 * to the MapView.
 */
package com.quasavex.wh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.models.NearInfo;
import com.quasavex.wh.utils.AreaUtils;
import com.quasavex.wh.utils.VolleyManager;
import com.quasavex.wh.widget.CircleNetworkImageView;

import java.util.List;
import java.util.Random;

public class ShowMapActivity extends BaseFragmentActivity {

    private ImageView ivback;
    private MapView mapView;
    private NetworkImageView miv;
    private ImageLoader imageLoader;
    private List<NearInfo.TuijianBean> tuijian;

    private RelativeLayout rlparent;
    private LayoutInflater mInflater;


    private int screenWidth;
    private int screenHeight;
    /**
     * distence, x and y are scratch values rewritten on every placeView call, and each holds only
     * one avatar's position at a time.
     */
    private float distence;
    private float x;
    private float y;

    // Places the view around the screen centre at a random side, offset by the scaled distance
    private void placeView(String userId, View itemView) {
       // Scales the distance so that 13 units equal half the screen width. On a 1080 px screen, pp
       // = 13 / 540, and a value of 6.5 lands 270 px from the centre. The formatted text must
       // parse as a float. Distances beyond 13 would fall past the screen edge, so they are
       // replaced with a random value from 0.1 to 9.1.
       int value= Integer.parseInt(userId);
        // The numeric id is the only input to the score, so an id that does not parse as an int
        // makes parseInt throw NumberFormatException out of onCreate.
        String distanceText = AreaUtils.getCompatibilityScore(value);
        float centX=screenWidth/2;
        float centY=screenHeight/2;
     // screenWidth / 2 is integer division done before the float divide, so a 1081 px width is
     // treated as 540 px.
     float   pp=13.0F/(screenWidth/2);
        distence=Float.parseFloat(distanceText);
        if (distence > 13.0F) {
            distence = new Random().nextInt(10) + (float) 0.1;
        }
        // Dividing by pp turns score units into pixels: 6.5 / (13 / 540) = 270.
        distence=distence/pp;


        // One axis gets the full distance and the other a random value below it, each with a
        // random sign. The view therefore lands on the edge of a square around the centre (at the
        // centre for a distance of 0).
        Random random = new Random();
        int isX_Y = random.nextInt(2);
        if (1 == isX_Y) {
            // x more long
            x = distence;
            if (1 == random.nextInt(2)) {
                x = -x;
            }

            // nextInt(bound) returns 0 to bound - 1, and intValue truncates, so for a distance of
            // 270.7 the other axis gets 0 to 270 pixels.
            y = random.nextInt(new Float(distence).intValue() + 1);
            if (1 == random.nextInt(2)) {
                y = -y;
            }

        } else {
            // y more long
            y = distence;
            if (1 == random.nextInt(2)) {
                y = -y;
            }

            x = random.nextInt(new Float(distence).intValue() + 1);
            if (1 == random.nextInt(2)) {
                x = -x;
            }
        }

        // setX and setY place the view's top-left corner, so the avatar extends right of and below
        // the computed point rather than being centred on it.
        x = x + centX;
        y = y + centY;
        itemView.setX(x);
        itemView.setY(y);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_map);


        mInflater = LayoutInflater.from(this);

        rlparent = (RelativeLayout) findViewById(R.id.rl_parent);
        // The loop at the end of onCreate iterates this list, so the starting intent must carry it
        // under key.
        tuijian = (List<NearInfo.TuijianBean>) getIntent().getSerializableExtra("key");
        imageLoader = VolleyManager.getInstance(this).getImageLoader();


        ivback = (ImageView) findViewById(R.id.iv_back);
        mapView = (MapView) findViewById(R.id.view_map);
        WindowManager wm = this.getWindowManager();
        wm.getDefaultDisplay().getWidth();
        // placeView measures from the centre of the display, so the display size in pixels must be
        // read before any avatar is placed.
        screenHeight = wm.getDefaultDisplay().getHeight();
        screenWidth = wm.getDefaultDisplay().getWidth();


        // The MapView must receive onCreate before getMap is used; the lifecycle overrides below
        // forward the remaining callbacks.
        mapView.onCreate(savedInstanceState);

        AMap aMap = mapView.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setZoomGesturesEnabled(false);
        // With the zoom buttons and the zoom and scroll gestures off, the map cannot move, so the
        // avatars placed in screen pixels keep the same spot over it.
        mUiSettings.setScrollGesturesEnabled(false);

        // The session's last location is read as latitude at index 0 and longitude at index 1.
        double[] currentLocation = UserSession.getInstance().getLastLocation();
        double lat = currentLocation[0];
        double lng = currentLocation[1];
        LatLng latLng = new LatLng(lat, lng);


        // Sets zoom level 15, tilt 30 and bearing 30 around the last location.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15, 30, 30)));
        //清除地图上的Marker
        aMap.clear();
        //添加Marker标记
        aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_RED)));


        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        for (int i = 0; i < tuijian.size(); i++) {
            View itemView = mInflater.inflate(R.layout.item_show_view, rlparent, false);
            miv = (CircleNetworkImageView) itemView.findViewById(R.id.iv_show_item);

            String real = ApiClient.tomedia(tuijian.get(i).getAvatar());
            miv.setImageUrl(real, imageLoader);
            // Copied into a final local so each avatar's click listener keeps its own user's id,
            // while the miv field is overwritten on the next iteration.
            final String id = tuijian.get(i).getId();

            placeView(tuijian.get(i).getId(), itemView);
            rlparent.addView(itemView);

            miv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent userIntent = new Intent(ShowMapActivity.this, UserDetailActivity.class);
                    userIntent.putExtra("id", id);
                    startActivity(userIntent);
                }
            });

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);

    }
}
