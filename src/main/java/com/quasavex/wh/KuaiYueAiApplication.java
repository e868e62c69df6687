/*
 * Sets up shared app state when the process starts. attachBaseContext initializes the database
 * manager and the plugin loader before onCreate runs. onCreate starts AMap network location
 * updates, publishes the instance and context in static fields, initializes storage and the shared
 * UserSession, and then checks for updates. The inner listener copies each successful location fix
 * into the static UserSession: coordinates, address, city, province and their region codes.
 */
package com.quasavex.wh;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.melratec.fairy.core.FairyGlobal;
import com.melratec.fairy.core.PluginLoader;
import com.quasavex.wh.network.DatabaseManager;
import com.quasavex.wh.utils.StorageManager;
import com.quasavex.wh.utils.VersionUtils;

/**
 * 程序入口
 */
public class KuaiYueAiApplication extends Application
{
    /**
     * Assigned in onCreate, so it is null until the application has been created.
     */
    public static Context applicationContext;

    private static KuaiYueAiApplication instance = null;

    public static KuaiYueAiApplication getInstance() {
        return instance;
    }

    /**
     * Built when this class loads; its constructor makes it the object UserSession.getInstance
     * returns, unless another UserSession is constructed later.
     */
    public static UserSession userSession = new UserSession();

    private LocationManagerProxy mLocationManagerProxy;
    private AppLocationListener myListener = new AppLocationListener();

    private void initLocationApi() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(getApplicationContext());
        // GPS is disabled, so only network-based fixes are delivered to myListener.
        mLocationManagerProxy.setGpsEnable(false);
        //使用网络定位，最小时间间隔60秒（毫秒），最小距离15米
        mLocationManagerProxy.requestLocationData("lbs", 60*1000, 15, myListener);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs in attachBaseContext, before onCreate, using the base context because the
        // application context is not available yet.
        DatabaseManager.getInstance().init(base);


        FairyGlobal.setLogEnable(true);
        //指定加载插件时显示的loading视图
        FairyGlobal.setLoadingResId(R.layout.loading_dialog_layout);
        FairyGlobal.setLocalHtmlenable(true);
        //初始化
        PluginLoader.initLoader(this);
    }

    //修正插件receiver中使用的baseContext
    @Override
    public Context getBaseContext() {
        return PluginLoader.fixBaseContextForReceiver(super.getBaseContext());
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        initLocationApi();

        // instance and applicationContext are assigned only here, so getInstance returns null
        // before onCreate.
        instance = this;
        applicationContext = this;
        StorageManager.getInstance().init(null, "jiaoyou", applicationContext);
        // userSession.init creates the model that setLastLocation and setPcCodeByName write
        // through, so the listener's updates depend on it.
        userSession.init(applicationContext);

        //检查更新
        VersionUtils.getInstance(this).checkForUpdate();
    }

    /**
     * Only the AMapLocation overload does any work; the plain Location callback and the
     * provider-status callbacks are empty.
     */
    public class AppLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A fix counts as successful only when an exception object is present and its error
            // code is 0; every other fix is ignored.
            if (amapLocation != null
                    && amapLocation.getAMapException() != null
                    && amapLocation.getAMapException().getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息

                double latitude = amapLocation.getLatitude();
                double longitude = amapLocation.getLongitude();
                String address = amapLocation.getAddress();

                String result = "您当前的地理位置信息[ 纬度: " + latitude + " 经度: " + longitude + " 地址: " + address + " ]";

                // Fixes with a zero coordinate are dropped inside setLastLocation, and
                // setPcCodeByName turns the province and city names into stored codes.
                userSession.setLastLocation(latitude, longitude, address);
                userSession.setCity(amapLocation.getCity());
                userSession.setProvince(amapLocation.getProvince());
                userSession.setPcCodeByName(amapLocation.getProvince(), amapLocation.getCity());
            }
        }

        @Override
        public void onProviderDisabled(String s) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }
    }

    /**
     * Registers the caller's listener with the same network provider and 15 m minimum distance,
     * but with -1 as the minimum time. mLocationManagerProxy is set in onCreate, so this must not
     * be called before then.
     */
    public void requestLocationData(AMapLocationListener myListener) {
        mLocationManagerProxy.requestLocationData("lbs", -1, 15, myListener);
    }
}
