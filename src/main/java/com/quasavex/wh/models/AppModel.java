/*
 * Declares the local store for account, profile, location, call-history and search settings as
 * abstract save and get pairs. Each save method returns a boolean for success, and how values are
 * kept is left to a concrete subclass. The nested SearchFilter bundles a province, city and area
 * with age and height bounds, and is what saveSearchFilter and getSearchFilter exchange. A filter
 * counts as empty when its province is null or empty, whatever its other fields hold.
 */
package com.quasavex.wh.models;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 存储一些应用操作数据的类
 */
public abstract class AppModel {

    /**
     * 保存登录的密码
     */
    public abstract boolean savePassword(String pwd);

    /**
     * 获取登录的密码
     */
    public abstract String getPwd();


    /**
     * 删除userId
     */
    public abstract void delUserId();

    /**
     * 登录成功后记录登录的账号
     *
     * @param userId 登录成功的用户ID
     */
    public abstract boolean saveLoginAccount(String userId, String userPass);

    /**
     * 获取登录过的所有账号
     *
     * @return 登录过的所有账号
     */
    public abstract ArrayList<String> getLoginAccounts();

    /**
     * 保存登录过的所有账号
     */
    public abstract boolean saveLoginAccounts(ArrayList<String> accounts);


    /**
     * A plain value holder with no checks of its own; the ranges and text are stored exactly as
     * given.
     */
    public static class SearchFilter {
        private String provice;
        private String city;
        private String area;
        /**
         * The age and height bounds are plain ints, 0 when left unset, and nothing here requires
         * start to be at most end.
         */
        private int startAge;
        private int endAge;
        private int startHeight;
        private int endHeight;

        /**
         * Leaves all three strings null and all four bounds at 0, so isEmpty returns true until a
         * province is set.
         */
        public SearchFilter() {
        }

        /**
         * Takes the arguments in field order and stores them unchanged.
         */
        public SearchFilter(String provice, String city, String area, int startAge, int endAge, int startHeight, int endHeight) {
            this.provice = provice;
            this.city = city;
            this.area = area;
            this.startAge = startAge;
            this.endAge = endAge;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
        }

        /**
         * Only the province decides this: a filter with city, ages and heights set but a null or
         * "" province still reports empty, since TextUtils.isEmpty treats both the same.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(provice);
        }

        public String getProvice() {
            return provice;
        }

        /**
         * Setting a non-empty province is the only change that makes isEmpty return false.
         */
        public void setProvice(String provice) {
            this.provice = provice;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public int getStartAge() {
            return startAge;
        }

        public void setStartAge(int startAge) {
            this.startAge = startAge;
        }

        public int getEndAge() {
            return endAge;
        }

        public void setEndAge(int endAge) {
            this.endAge = endAge;
        }

        public int getStartHeight() {
            return startHeight;
        }

        public void setStartHeight(int startHeight) {
            this.startHeight = startHeight;
        }

        public int getEndHeight() {
            return endHeight;
        }

        public void setEndHeight(int endHeight) {
            this.endHeight = endHeight;
        }
    }

    /**
     * 获取userId
     */
    public abstract String getUserId();

    /**
     * 获取token的值
     *
     * @return token的值
     */
    public abstract String getToken();

    /**
     * 保存userId
     */
    public abstract boolean saveUserId(String userId);

    /**
     * 保存token令牌
     *
     * @param token 令牌
     *
     * @return 是否保存成功
     */
    public abstract boolean saveToken(String token);


    /**
     * 获取昵称
     */
    public abstract String getNickname();

    /**
     * 获取头像
     */
    public abstract String getFace(String uid);

    /**
     * 设置头像
     */
    public abstract boolean saveFace(String uid, String face);

    /**
     * 获取头像审核状态
     *
     * @return 头像审核状态
     */
    public abstract Integer getFaceok();

    /**
     * 保存头像审核状态
     *
     * @param faceok 头像审核状态
     */
    public abstract boolean saveFaceok(Integer faceok);

    /**
     * 保存昵称
     */
    public abstract boolean saveNickname(String nickname);

    /**
     * 获取用户名
     */
    public abstract String getUserName();

    /**
     * 保存用户名
     */
    public abstract boolean saveUserName(String name);

    /**
     * 设置年龄
     */
    public abstract boolean saveAge(int age);

    /**
     * 获取年龄
     */
    public abstract int getAge();

    /**
     * 设置性别
     */
    public abstract boolean saveSex(int sex);

    /**
     * 获取性别
     */
    public abstract int getSex();


    /**
     * 设置身高
     */
    public abstract boolean saveHeight(String height);

    /**
     * 获取身高
     */
    public abstract String getHeight();

    /**
     * 保存居住地
     */
    public abstract boolean saveLiveProvince(String liveProvince);

    /**
     * 获取居住地
     */
    public abstract String getLiveProvince();

    /**
     * 保存上次位置
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param address   地址
     */
    public abstract boolean saveLastLocation(double latitude, double longitude, String address);

    /**
     * 获取上次位置
     *
     * @return 上次位置
     */
    public abstract double[] getLastLocation();


    /**
     * 获取上次位置的地址
     *
     * @return 上次位置的地址
     */
    public abstract String getLastAddr();

    /**
     * 保存最后一次来电的index
     *
     * @param comingIndex 最后一次来电的index
     */
    public abstract boolean saveLastComingIndex(Integer comingIndex);

    /**
     * 获取最后一次来电的index
     *
     * @return 最后一次来电的index
     */
    public abstract Integer getLastComingIndex();

    /**
     * 保存最后一次来电的时间
     *
     * @param time 最后一次来电的时间
     */
    public abstract boolean saveLastComingTime(Long time);

    /**
     * 获取最后一次来电的时间
     *
     * @return 最后一次来电的时间
     */
    public abstract Long getLastComingTime();

    /**
     * 保存上次推荐列表刷新时间
     *
     * @param time 上次推荐列表刷新时间
     */
    public abstract boolean saveLastRecommendTime(long time);

    /**
     * 获取上次推荐列表刷新时间
     *
     * @return 上次推荐列表刷新时间
     */
    public abstract long getLastRecommendTime();


    /**
     * 保存当前更改的搜索条件
     * @param filter 搜索条件
     */
    public abstract boolean saveSearchFilter(SearchFilter filter);

    /**
     * 获取本地存储的搜索条件
     * @return 搜索条件
     */
    public abstract SearchFilter getSearchFilter();

    /**
     * 保存PC码
     */
    public abstract boolean savePCcode(int pcode, int ccode);

    /**
     * 获取PC码
     */
    public abstract int[] getPCcode();
}
