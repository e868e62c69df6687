/*
 * Holds a member record together with a list of photo entries. The outer MyPhotosInfo carries an
 * int r, one MemberBean and a List of ThumbBean, each a plain field with a getter and setter. No
 * method computes anything, so data goes in through the setters and comes out unchanged through
 * the getters. MemberBean keeps every value except baoyue, shouxin and cid as a String, unlike the
 * MemberBean in MineInfo, so the two nested classes cannot be assigned to each other despite
 * sharing a name.
 */
package com.quasavex.wh.models;

import java.util.List;

public class MyPhotosInfo {

    /**
     * member stays null until setMember runs, so reading getMember().getId() on a fresh instance
     * throws NullPointerException.
     */
    private MemberBean member;
    private int r;
    /**
     * Null until setThumb is called, so a loop over getThumb() needs a null check first.
     */
    private List<ThumbBean> thumb;

    public MemberBean getMember() {
        return member;
    }

    public int getR() {
        return r;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this object's contents.
     */
    public List<ThumbBean> getThumb() {
        return thumb;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    public void setR(int r) {
        this.r = r;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setThumb(List<ThumbBean> thumb) {
        this.thumb = thumb;
    }

    /**
     * Same field names as MineInfo.MemberBean, but province, city, mobile_auth and brith are
     * Strings here where MineInfo uses int, int, int and long, and avatar is a String here where
     * MineInfo uses Object; code that reads both must convert between them.
     */
    public static class MemberBean {

        private String createtime;
        private String id;
        private String mobile;
        private String parentid;
        private String weid;
        private String qrcode_id;
        private String user_flag;
        private String type;
        private String from_user;
        private String nicheng;
        /**
         * Typed String here, so unlike MineInfo.MemberBean.getAvatar no cast is needed when
         * reading it.
         */
        private String avatar;
        private String status;
        private String province;
        private String city;
        private String beizhu;
        private String uid;
        private String sex;
        private String pwd;
        private String createtime0;
        private String card_auth;
        private String mobile_auth;
        private String brith;
        /**
         * baoyue, shouxin and cid are typed Object, so their getters give no static type and a
         * caller has to test with instanceof before casting.
         */
        private Object baoyue;
        private String credit;
        private Object shouxin;
        private Object cid;

        public String getCreatetime() {
            return createtime;
        }

        public String getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getParentid() {
            return parentid;
        }

        public String getWeid() {
            return weid;
        }

        public String getQrcode_id() {
            return qrcode_id;
        }

        public String getUser_flag() {
            return user_flag;
        }

        public String getType() {
            return type;
        }

        public String getFrom_user() {
            return from_user;
        }

        public String getNicheng() {
            return nicheng;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getStatus() {
            return status;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getBeizhu() {
            return beizhu;
        }

        public String getUid() {
            return uid;
        }

        public String getSex() {
            return sex;
        }

        public String getPwd() {
            return pwd;
        }

        public String getCreatetime0() {
            return createtime0;
        }

        public String getCard_auth() {
            return card_auth;
        }

        public String getMobile_auth() {
            return mobile_auth;
        }

        public String getBrith() {
            return brith;
        }

        public Object getBaoyue() {
            return baoyue;
        }

        public String getCredit() {
            return credit;
        }

        public Object getShouxin() {
            return shouxin;
        }

        public Object getCid() {
            return cid;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setParentid(String parentid) {
            this.parentid = parentid;
        }

        public void setWeid(String weid) {
            this.weid = weid;
        }

        public void setQrcode_id(String qrcode_id) {
            this.qrcode_id = qrcode_id;
        }

        public void setUser_flag(String user_flag) {
            this.user_flag = user_flag;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setFrom_user(String from_user) {
            this.from_user = from_user;
        }

        public void setNicheng(String nicheng) {
            this.nicheng = nicheng;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setBeizhu(String beizhu) {
            this.beizhu = beizhu;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public void setCreatetime0(String createtime0) {
            this.createtime0 = createtime0;
        }

        public void setCard_auth(String card_auth) {
            this.card_auth = card_auth;
        }

        public void setMobile_auth(String mobile_auth) {
            this.mobile_auth = mobile_auth;
        }

        public void setBrith(String brith) {
            this.brith = brith;
        }

        public void setBaoyue(Object baoyue) {
            this.baoyue = baoyue;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public void setShouxin(Object shouxin) {
            this.shouxin = shouxin;
        }

        public void setCid(Object cid) {
            this.cid = cid;
        }
    }

    /**
     * One photo entry in the thumb list; every field, id and createtime included, is a String, so
     * sorting entries by createtime compares text character by character unless the value is
     * parsed first.
     */
    public static class ThumbBean {

        private String id;
        private String mid;
        private String weid;
        private String type;
        private String thumb;
        private String createtime;

        public String getId() {
            return id;
        }

        /**
         * mid is a String, so matching an entry to a MemberBean compares text with equals rather
         * than numbers.
         */
        public String getMid() {
            return mid;
        }

        public String getWeid() {
            return weid;
        }

        public String getType() {
            return type;
        }

        public String getThumb() {
            return thumb;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setWeid(String weid) {
            this.weid = weid;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }
}
