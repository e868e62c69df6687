/*
 * Carries one member's identity fields and greeting state; Gson's @SerializedName ties the JSON
 * keys user_id and sayhello_sameday to userid and sayhelloSameday, and the other fields use their
 * own names as keys.
 */
package com.quasavex.wh.models;

import com.google.gson.annotations.SerializedName;

/**
 * userid, nickname and face start as empty strings rather than null, and lastSayhelloTime starts
 * at 0, so a fresh instance's getters never return null for these.
 */
public class MemberInfo {

    // 会员ID
    @SerializedName("user_id")
    protected String userid = "";
    // 会员昵称
    protected String nickname = "";
    // 会员头像
    protected String face = "";
    // 性别
    protected int sex;
    // 最后一次打招呼时间
    protected long lastSayhelloTime = 0;
    // 今天是否已经打过招呼
    @SerializedName("sayhello_sameday")
    protected boolean sayhelloSameday;

    public String getFace() {
        return face;
    }

    public long getLastSayhelloTime() {
        return lastSayhelloTime;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserid() {
        return userid;
    }

    public boolean isSayhelloSameday() {
        return sayhelloSameday;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setLastSayhelloTime(long lastSayhelloTime) {
        this.lastSayhelloTime = lastSayhelloTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setSayhelloSameday(boolean sayhelloSameday) {
        this.sayhelloSameday = sayhelloSameday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    @Override
    public String toString() {
        // Prints only userid, nickname, face and lastSayhelloTime, leaving out sex and
        // sayhelloSameday; a fresh instance prints MemberInfo{userid='', nickname='', face='',
        // lastSayhelloTime='0'}.
        return "MemberInfo{" +
                "userid='" + userid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", face='" + face + '\'' +
                ", lastSayhelloTime='" + lastSayhelloTime + '\'' +
                '}';
    }
}
