/*
 * Keeps the current user's profile, location, region and app settings in memory and persists them
 * through an AppModel. init must run first: it stores the context, creates a DefaultAppModel,
 * builds three LRU caches, and loads the channel, app name and coming-video position. Most setters
 * write through to the model, and getters fall back to the model when their field is unset.
 * startPushService and stopPushService work as a pair to register a broadcast receiver and poll
 * PushManager on a Timer. Every constructor call replaces the shared static instance.
 */
package com.quasavex.wh;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.cache.LruMemoryCache;
import com.quasavex.wh.models.AppModel;
import com.quasavex.wh.models.ComingVideo;
import com.quasavex.wh.models.DefaultAppModel;
import com.quasavex.wh.models.MemberInfo;
import com.quasavex.wh.receiver.MessageReceiver;
import com.quasavex.wh.utils.AreaUtils;
import com.quasavex.wh.utils.PushManager;
import com.quasavex.wh.utils.StringUtils;
import com.quasavex.wh.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession
{
    private static PushManager pushManager;
    /**
     * Assigned by each constructor call, so getInstance returns the most recently built session.
     */
    private static UserSession instance = null;

    private Context context = null;
    protected AppModel model = null;
    protected String userId = null;
    protected String mobile = null;
    protected String nickname = null;
    /**
     * Values of -1 and 0 mean unknown; getSex reloads from the model whenever sex is not positive.
     */
    protected int sex = -1;
    protected String face = null;

    protected Integer faceOk = null;

    protected boolean ready = false;
    protected int age = -1;
    protected String sessionId = null;
    protected String deviceId = null;
    protected String registrationId = null;
    protected String loginType = null;
    protected String phoneNumber = null;
    protected String regionCode = null;
    protected JSONObject tokenJson = null;
    /**
     * A zero in either coordinate makes getLastLocation fall back to the model.
     */
    protected double latitude = 0;
    protected double longitude = 0;
    protected String address = "";
    private int pendingCount = 0;
    private boolean pushEnabled = false;
    private boolean initialized = false;
    private String pendingToken = null;
    private boolean inited = false;
    private boolean videoServiceStarted = false;
    private boolean pushInitialized = false;
    private long lastUpdateTime = 0;
    private String channel = null;
    private String appName = null;
    private int loginCount = 0;
    private boolean autoLogin = true;

    /**
     * Codes of 0 or less make getPcCode reload both codes from the model.
     */
    private int provinceCode;
    private int cityCode;
    private String province;
    private String city;

    private LruMemoryCache<String, Long> timeCache;
    private LruMemoryCache<String, MemberInfo> memberCache;
    private LruMemoryCache<String, String> stringCache;

    private List<ComingVideo> comingVideos = new ArrayList<ComingVideo>();
    private int comingIndex;
    private long comingTime = 0;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the session, so that
     * thread needs one; the timer scheduling posted by startPushService runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    private TimerTask timerTask;

    private Timer timer;
    /**
     * True from startPushService until stopPushService.
     */
    private boolean timerStarted = false;
    private MessageReceiver messageReceiver;
    private String clientId;

    public UserSession()
    {
        instance = this;
    }

    /**
     * Creates a session lazily if none exists yet. A session made this way is not initialized, so
     * init must still run before any method that uses model or the caches.
     */
    public static UserSession getInstance()
    {
        if (instance == null)
            instance = new UserSession();
        return instance;
    }

    /**
     * String.valueOf turns a missing key into the text "null"; an unknown package name leaves the
     * result null.
     */
    public String getMetaData(String key) {
        String result = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            result = String.valueOf(appInfo.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {}
        return result;
    }

    /**
     * Stored in memory only when both coordinates are non-zero and the model reports a successful
     * save. For example, (0, 116.4) is ignored entirely.
     */
    public void setLastLocation(double latitude, double longitude, String address) {
        if(latitude!=0 && longitude!=0 ) {
            if(model.saveLastLocation(latitude, longitude, address)) {
                this.latitude = latitude;
                this.longitude = longitude;
                this.address = address;
            }
        }
    }

    /**
     * The codes are cached only if the save succeeds, but the names are looked up from the
     * arguments regardless. The city name is resolved only when both codes are positive.
     */
    public void setPcCode(int provinceCode, int cityCode) {
        if(model.savePCcode(provinceCode, cityCode)) {
            this.provinceCode = provinceCode;
            this.cityCode = cityCode;
        }

        if(provinceCode>0) {
            this.province = AreaUtils.getProvinceName(provinceCode);
            if(cityCode>0) {
                this.city = AreaUtils.getCityName(provinceCode, cityCode);
            }
        }
    }

    public void setComingTime(long comingTime) {
        this.comingTime = comingTime;

        // The field is updated for any value, but only non-negative times are persisted; the model
        // then holds the previous value.
        if(comingTime>=0) {
            model.saveLastComingTime(comingTime);
        }
    }

    public void putTimeCache(String key, Long millis) {
        timeCache.put(key, millis);
    }

    public void putCache(String key, String value) {
        stringCache.put(key, value);
    }

    public void setComingVideos(List<ComingVideo> comingVideos) {
        this.comingVideos = comingVideos;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * The in-memory value changes even if the save fails; the return value reports only whether
     * the save succeeded.
     */
    public boolean setFaceOk(int ok) {
        this.faceOk = ok;
        return model.saveFaceok(ok);
    }

    //初始化
    public synchronized boolean init(Context ctx)
    {
        // synchronized plus the initialized flag make the body run once per instance. Later calls,
        // even with another context, are ignored and still return true.
        if (this.initialized == false) {
            this.context = ctx;
            // createModel builds a DefaultAppModel from the context stored just above, so context
            // must be assigned first.
            this.model = createModel();

            // Each LruMemoryCache gets this 4 MB budget. The raw-typed sizeOf overrides cast their
            // arguments and pass them to sizeOfEntry, which returns the base class's sizeOf, so
            // entries are measured as the library does by default.
            int cacheSize = 4 * 1024 * 1024;//4MB
            this.timeCache = new LruMemoryCache(cacheSize)
            {
                protected int sizeOfEntry(String key, Long value)
                {
                    return super.sizeOf(key, value);
                }

                @Override
                protected int sizeOf(Object o, Object o2) {
                    return sizeOfEntry((String)o, (Long)o2);
                }


            };

            this.memberCache = new LruMemoryCache(cacheSize)
            {
                protected int sizeOfEntry(String key, MemberInfo value)
                {
                    return super.sizeOf(key, value);
                }

                @Override
                protected int sizeOf(Object o, Object o2) {
                    return sizeOfEntry((String)o, (MemberInfo)o2);
                }


            };

            this.stringCache = new LruMemoryCache(cacheSize)
            {
                protected int sizeOfEntry(String key, String value)
                {
                    return super.sizeOf(key, value);
                }

                @Override
                protected int sizeOf(Object o, Object o2) {
                    return sizeOfEntry((String)o, (String)o2);
                }

            };

            // getChannel and getAppName repeat these lookups later if the values are null or
            // empty.
            this.channel = getMetaData("UMENG_CHANNEL");
            this.appName = getMetaData("APP_NAME");

            this.comingIndex = model.getLastComingIndex();
            this.comingTime = model.getLastComingTime();

            // When no time has been saved (0 or negative), the current time is recorded;
            // setComingTime also persists it.
            if(this.comingTime<=0) {
                this.setComingTime(System.currentTimeMillis());
            }
            this.initialized = true;
        }
        return true;
    }

    protected AppModel createModel()
    {
        if (this.model == null)
            this.model = new DefaultAppModel(context);
        return this.model;
    }

    /**
     * Unlike setPcCode, this leaves the province and city names unchanged. The codes found by
     * AreaUtils are cached only if the model save succeeds.
     */
    public void setPcCodeByName(String province, String city) {

        int provCode = AreaUtils.findProvinceCode(province);
        int ciCode = AreaUtils.findCityCode(provCode,city);
        if(model.savePCcode(provCode,ciCode)) {
            this.provinceCode = provCode;
            this.cityCode = ciCode;
        }
    }

    public void setPushEnabled(boolean enabled)
    {
        this.pushEnabled = enabled;
    }

    /**
     * sex is cached even when it is not positive, but only positive values are saved; for the
     * others the method returns false.
     */
    public boolean setSex(int sex)
    {
        this.sex = sex;
        return sex > 0 && this.model.saveSex(sex);
    }

    public boolean setFace(String face)
    {
        // A null or empty face is normalized to "", so the model always receives a non-null
        // string, keyed by the current user id.
        if (StringUtils.isNullOrEmpty(face)) {
            face = "";
        }
        this.face = face;
        return this.model.saveFace(this.getUserId(), face);
    }

    public void setAge(int age)
    {
        this.age = age;
        this.model.saveAge(age);
    }

    public boolean isInited()
    {
        return inited;
    }

    public boolean setNickname(String nickname)
    {
        this.nickname = nickname;
        // A null nickname is cached but not saved, and the method returns false; setUserId treats
        // null the same way.
        return nickname != null && this.model.saveNickname(nickname);
    }

    public void setInited()
    {
        inited = true;
    }

    public boolean setUserId(String userId)
    {
        this.userId = userId;
        return userId != null && this.model.saveUserId(userId);
    }

    public String getCache(String key) {
        return stringCache.get(key);
    }

    public boolean isVideoServiceStarted()
    {
        return videoServiceStarted;
    }

    public void setVideoServiceStarted()
    {
        videoServiceStarted = true;
    }

    public boolean isCacheValid(String key) {
        // A key is valid only when its timestamp falls on the same day as now, according to
        // TimeUtils.isSameDay; a missing key is invalid.
        Long millis = timeCache.get(key);
        if(millis!=null) {
            return TimeUtils.isSameDay(millis, System.currentTimeMillis());
        }
        return false;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isPushInitialized()
    {
        return pushInitialized;
    }

    public void setPushInitialized()
    {
        pushInitialized = true;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * The timerStarted guard makes repeat calls no-ops until stopPushService. init must have run,
     * since context is used here.
     */
    public void startPushService() {
        if (!timerStarted) {
            timer = new Timer();
            pushManager = PushManager.getInstance(this.context);
            messageReceiver = new MessageReceiver();
            IntentFilter intentFilter = new IntentFilter("action_push_message");
            // The receiver is registered on the session's context and is unregistered from that
            // same context by stopPushService.
            context.registerReceiver(messageReceiver, intentFilter);

            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (pushManager != null) pushManager.fetchPushMessage();
                }
            };

            // Scheduling is posted to the handler with a 1 ms delay. The first fetch then runs
            // immediately, and further fetches run every 30 s on the Timer's own background
            // thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    timer.schedule(timerTask, 0, 30 * 1000);//every 30 seconds
                }
            }, 1);

            timerStarted = true;
        }
    }


    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    /**
     * Each resource is released and nulled separately. Any exception, such as unregistering a
     * receiver that is no longer registered, is swallowed, and timerStarted is reset in every
     * case.
     */
    public void stopPushService() {
        try {
            if (this.timer != null) {
                this.timer.cancel();
                // A cancelled Timer cannot schedule again, so it is dropped and startPushService
                // builds a fresh Timer and TimerTask.
                this.timer = null;
            }
            if (this.timerTask != null) {
                this.timerTask.cancel();
                this.timerTask = null;
            }

            if (messageReceiver != null) {
                context.unregisterReceiver(messageReceiver);
                this.messageReceiver = null;
            }
        } catch (Exception e) {

        }
        timerStarted = false;
    }

    public boolean isLoggedIn()
    {
        // Reads the persisted user id rather than the cached field, so it reflects logout and
        // whatever the model currently holds.
        return !StringUtils.isNullOrEmpty(this.model.getUserId());
    }

    public void logout()
    {
        // Both the stored id and the cached id are cleared; other cached profile fields such as
        // face or sex stay set.
        this.model.delUserId();
        this.userId = null;
    }

    public String getUserId()
    {
        // Caches the model's id on the first read; if the model returns null, it is queried again
        // on the next call.
        return this.userId != null ? this.userId : (this.userId = this.model.getUserId());
    }

    public String getFace() {
        // A null or empty face is reloaded from the model for the current user id and written back
        // to the field.
        return this.face = TextUtils.isEmpty(this.face) ? this.model.getFace(this.getUserId()) : this.face;
    }

    public Integer getFaceOk() {
        // faceOk starts as null, so the first call reads the saved value from the model.
        return this.faceOk = (this.faceOk == null ? this.model.getFaceok() : this.faceOk);
    }

    public int getSex() {
        return this.sex > 0 ? this.sex : (this.sex = this.model.getSex());
    }

    public boolean isReady() {
        return this.ready;
    }

    public JSONObject getTokenJson() {
        // The token is parsed once and cached. If parsing fails, tokenJson stays null, so parsing
        // is retried on every call.
        if (tokenJson == null) {
            String token = this.model.getToken();
            try {
                tokenJson = new JSONObject(token);
            } catch (JSONException e) {
                tokenJson = null;
            }
        }

        return tokenJson;
    }

    public double[] getLastLocation() {
        double[] location = null;

        // Prefers the in-memory fix when both coordinates are non-zero; otherwise returns whatever
        // the model last saved.
        if(this.latitude!=0 && this.longitude!=0) {
            location = new double[]{ this.latitude, this.longitude };
        } else {
            location = this.model.getLastLocation();
        }
        return location;
    }

    public boolean isPushEnabled()
    {
        return pushEnabled;
    }

    public int[] getPcCode() {

        // If either code is unset, both are replaced by the model's pair, so getPCcode must return
        // at least two elements. A new array is returned each time, so callers cannot change the
        // cached codes.
        if(this.provinceCode<=0 || this.cityCode<=0) {
            int[] code = this.model.getPCcode();
            this.provinceCode = code[0];
            this.cityCode = code[1];
        }
        return new int[]{ this.provinceCode,this.cityCode};
    }

    public String getCity() {
        return this.city;
    }

    public String getChannel() {
        // Retries the meta-data lookup while the cached value is null or empty; getAppName does
        // the same for APP_NAME.
        if(this.channel==null || this.channel.isEmpty()) {
            this.channel = getMetaData("UMENG_CHANNEL");
        }
        return this.channel;
    }

    public String getAppName() {
        if(this.appName==null || this.appName.isEmpty()) {
            this.appName = getMetaData("APP_NAME");
        }
        return this.appName;
    }

    public void clearComingVideos()
    {
        // Clears the list in place. Because setComingVideos keeps the caller's reference, this
        // also empties a list that was passed in earlier.
        this.comingVideos.clear();
    }
}
