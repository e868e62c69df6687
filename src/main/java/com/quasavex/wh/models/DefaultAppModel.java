/*
 * Stores the app's per-user settings and session values in the default SharedPreferences of the
 * given Context, each value under its own fixed key, and hands back the stored value or a fixed
 * default on read. A few values (user id, sex, last coming index and last coming time) are also
 * written as strings to StorageManager, and their getters fall back to that copy when the
 * preference is missing or holds a sentinel. Saved login accounts are kept as a string set of
 * "account|password" entries, one per account. The search filter is held as Gson JSON text. Every
 * save uses commit(), so it writes synchronously and returns whether the preference write
 * succeeded.
 */
package com.quasavex.wh.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quasavex.wh.utils.StorageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Every method looks up the default preferences again through context, so no value is cached in
 * this object and each read sees the latest committed write; context must be non-null for any
 * call.
 */
public class DefaultAppModel extends AppModel {

    /**
     * Preference key names; changing any of these strings leaves values already stored under the
     * old key unreachable, and getters would fall back to their defaults.
     */
    private static final String PREF_Age = "app_age";
    private static final String PREF_LiveProvince = "app_liveprovince";
    private static final String PREF_HEIGHT = "app_height";
    private static final String PREF_PWD = "app_pwd";
    private static final String PREF_SEX = "app_sex";
    private static final String PREF_TOKEN = "app_token";
    private static final String PREF_USER_ID = "app_user_id";
    private static final String PREF_USERNAME = "app_username";
    private static final String PREF_NICKNAME = "app_nickname";
    private static final String PREF_LAST_LATITUDE = "app_last_latitude";
    private static final String PREF_LAST_LONGITUDE = "app_last_longitude";
    private static final String PREF_LAST_ADDR = "app_last_addr";
    private static final String PREF_LAST_CCODE = "app_last_ccode";
    private static final String PREF_LAST_PCODE = "app_last_pcode";
    private static final String PREF_LOGIN_ACCOUNTLIST = "app_account_list";

    /**
     * Both keys are read with a -1 sentinel meaning "never saved", which is what triggers the
     * StorageManager fallback in their getters.
     */
    private static final String PREF_LAST_COMING_INDEX = "app_last_coming_index";
    private static final String PREF_LAST_COMING_TIME = "app_last_coming_time";
    private static final String PREF_LAST_RECOMMEND_TIME = "app_last_recommend_time";


    /**
     * PREF_FACE is only a prefix joined with a uid, so each user gets a separate face entry, while
     * PREF_FACE_OK is one shared int for all users.
     */
    private static final String PREF_FACE_OK = "app_face_ok";
    private static final String PREF_FACE = "app_face";

    private static final String PREF_SEARCH_FILTER = "app_search_filter";
    // Keys mirrored in StorageManager as a fallback for the preferences
    private static final String FILE_PROFILE = "profile";
    private static final String FILE_LAST_COMING_TIME = "profile_time";
    private static final String FILE_LAST_COMING_INDEX = "profile_index";
    /**
     * Values under these StorageManager keys are decimal text, for example sex 2 is stored as "2",
     * and the matching getters parse them back to numbers.
     */
    private static final String FILE_PROFILE_SEX = "profile_sex";

    /**
     * Shared by every method to reach the default preferences; set once in the constructor.
     */
    protected Context context = null;

    public DefaultAppModel(Context context) {
        this.context = context;
    }

    @Override
    public void delUserId() {
        StorageManager.getInstance().remove(FILE_PROFILE);
        PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .remove(PREF_USER_ID)
                .commit();
    }

    @Override
    public boolean saveUserId(String uid) {
        StorageManager.getInstance().putString(FILE_PROFILE, uid);
        return PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putString(PREF_USER_ID, uid)
                .commit();
    }

    @Override
    public boolean saveUserName(String userName) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putString(PREF_USERNAME, userName)
                .commit();
    }

    @Override
    public boolean savePassword(String password) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putString(PREF_PWD, password)
                .commit();
    }

    @Override
    public boolean saveToken(String token) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putString(PREF_TOKEN, token)
                .commit();
    }

    @Override
    public String getUserId() {
        String userid = PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString(PREF_USER_ID, null);
        if(TextUtils.isEmpty(userid)) {
            userid = StorageManager.getInstance().getString(FILE_PROFILE);
        }
        return userid;
    }

    @Override
    public String getUserName() {
        return PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString(PREF_USERNAME, null);
    }

    @Override
    public String getPwd() {
        return PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString(PREF_PWD, null);
    }

    @Override
    public String getToken() {
        return PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString(PREF_TOKEN, null);
    }

    @Override
    public boolean saveNickname(String nickname) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putString(PREF_NICKNAME, nickname)
                .commit();
    }

    @Override
    public String getNickname() {
        return PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString(PREF_NICKNAME, null);
    }

    @Override
    public boolean savePCcode(int pcode, int ccode) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putInt(PREF_LAST_PCODE, pcode)
                .putInt(PREF_LAST_CCODE, ccode)
                .commit();
    }

    @Override
    public int[] getPCcode() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
        return new int[] {sp.getInt(PREF_LAST_PCODE, 0), sp.getInt(PREF_LAST_CCODE, 0)};
    }

    @Override
    public boolean saveLastLocation(double latitude, double longitude, String address) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putString(PREF_LAST_LATITUDE, String.valueOf(latitude))
                .putString(PREF_LAST_LONGITUDE, String.valueOf(longitude))
                .putString(PREF_LAST_ADDR, address)
                .commit();
    }


    @Override
    public double[] getLastLocation() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
        return new double[] {
                Double.valueOf(sp.getString(PREF_LAST_LATITUDE, "0.0")),
                Double.valueOf(sp.getString(PREF_LAST_LONGITUDE, "0.0"))
        };
    }

    @Override
    public String getLastAddr() {
        return PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString(PREF_LAST_ADDR, "");
    }


    @Override
    public Integer getFaceok() {
        return PreferenceManager.getDefaultSharedPreferences(this.context)
                .getInt(PREF_FACE_OK, -1);
    }

    @Override
    public boolean saveFaceok(Integer faceok) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putInt(PREF_FACE_OK, faceok)
                .commit();
    }

    @Override
    public String getFace(String uid) {
        return PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString(PREF_FACE+uid, null);
    }

    @Override
    public boolean saveFace(String uid, String face) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putString(PREF_FACE+uid, face)
                .commit();
    }

    @Override
    public int getAge() {
        return PreferenceManager.getDefaultSharedPreferences(this.context)
                .getInt(PREF_Age, 0);
    }

    @Override
    public boolean saveAge(int age) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putInt(PREF_Age, age)
                .commit();
    }


    @Override
    public boolean saveLiveProvince(String liveprovince) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putString(PREF_LiveProvince, liveprovince)
                .commit();
    }

    @Override
    public String getLiveProvince() {
        return PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString(PREF_LiveProvince, "未知");
    }


    @Override
    public String getHeight() {
        return PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString(PREF_HEIGHT, "160");
    }

    @Override
    public boolean saveHeight(String height) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putString(PREF_HEIGHT, height)
                .commit();
    }


    @Override
    public int getSex() {
        int sex = PreferenceManager.getDefaultSharedPreferences(this.context)
                .getInt(PREF_SEX, 0);
        if(sex <= 0) {
            String temp = StorageManager.getInstance().getString(FILE_PROFILE_SEX);
            if(!TextUtils.isEmpty(temp)) sex = Integer.parseInt(temp);
        }
        return sex;
    }

    @Override
    public boolean saveSex(int sex) {
        StorageManager.getInstance().putString(FILE_PROFILE_SEX, String.valueOf(sex));
        return PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putInt(PREF_SEX, sex)
                .commit();
    }


    @Override
    public Integer getLastComingIndex() {
        int index = PreferenceManager.getDefaultSharedPreferences(this.context)
                .getInt(PREF_LAST_COMING_INDEX, -1);
        if(index < 0) {
            String temp = StorageManager.getInstance().getString(FILE_LAST_COMING_INDEX);
            if(!TextUtils.isEmpty(temp)) index = Integer.valueOf(temp);
        }
        if(index < 0) index = 0;
        return index;
    }

    @Override
    public boolean saveLastComingIndex(Integer comingIndex) {
        StorageManager.getInstance().putString(FILE_LAST_COMING_INDEX, String.valueOf(comingIndex));
        return PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putInt(PREF_LAST_COMING_INDEX, comingIndex)
                .commit();
    }

    @Override
    public Long getLastComingTime() {
        long time = PreferenceManager.getDefaultSharedPreferences(this.context)
                .getLong(PREF_LAST_COMING_TIME, -1);
        if(time < 0) {
            String temp = StorageManager.getInstance().getString(FILE_LAST_COMING_TIME);
            if(!TextUtils.isEmpty(temp)) time = Long.valueOf(temp);
        }
        if(time < 0) time = 0;
        return time;
    }

    @Override
    public boolean saveLastComingTime(Long time) {
        StorageManager.getInstance().putString(FILE_LAST_COMING_TIME, String.valueOf(time));
        return PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putLong(PREF_LAST_COMING_TIME, time)
                .commit();
    }

    @Override
    public ArrayList<String> getLoginAccounts() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        Set<String> set = sharedPreferences.getStringSet(PREF_LOGIN_ACCOUNTLIST, null);
        if(set != null)
            return new ArrayList<>(set);
        return new ArrayList<>();
    }

    @Override
    public boolean saveLoginAccount(String account, String password) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        Set<String> set = sharedPreferences.getStringSet(PREF_LOGIN_ACCOUNTLIST, null);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(set != null){
            Iterator<String> iterator = set.iterator();
            String temp = "";
            while (iterator.hasNext()){
                temp = iterator.next();
                // entries are stored as "account|password"
                if(temp.equals(account) || temp.startsWith(account + "|")){
                    iterator.remove();
                }
            }
            temp = String.format("%s|%s", account, password);
            set.add(temp);

            // Removing the key and committing first makes the following put store the edited set
            // as a fresh value rather than one equal to what the preferences already hold.
            editor.remove(PREF_LOGIN_ACCOUNTLIST);
            editor.commit();
            editor.putStringSet(PREF_LOGIN_ACCOUNTLIST, set);
            return editor.commit();
        }else{
            // With no stored set yet, the first account starts a new set holding only its pair.
            set = new HashSet<>();
            set.add(String.format("%s|%s", account, password));
            editor.putStringSet(PREF_LOGIN_ACCOUNTLIST, set);
            return editor.commit();
        }
    }

    @Override
    public boolean saveLoginAccounts(ArrayList<String> strings) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(PREF_LOGIN_ACCOUNTLIST);
        editor.commit();
        Set<String> set = new HashSet<>();
        set.addAll(strings);
        editor.putStringSet(PREF_LOGIN_ACCOUNTLIST, set);
        return editor.commit();
    }

    @Override
    public SearchFilter getSearchFilter() {
        String filter = PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString(PREF_SEARCH_FILTER, "");
        if(TextUtils.isEmpty(filter)) return null;
        return new Gson().fromJson(filter, new TypeToken<SearchFilter>() {
        }.getType());
    }

    @Override
    public boolean saveSearchFilter(SearchFilter filter) {
        Gson gson = new Gson();
        return PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putString(PREF_SEARCH_FILTER, gson.toJson(filter))
                .commit();
    }

    @Override
    public long getLastRecommendTime() {
        return PreferenceManager.getDefaultSharedPreferences(this.context)
                .getLong(PREF_LAST_RECOMMEND_TIME, 0);
    }

    @Override
    public boolean saveLastRecommendTime(long dt) {
        return PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putLong(PREF_LAST_RECOMMEND_TIME, dt)
                .commit();
    }

}
