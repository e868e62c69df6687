/*
 * Holds one message: int ids, type codes, a creation time, text, picture and media references, and
 * a list of Wt objects. Only setContent does more than store its argument; it trims the text and
 * turns null into an empty string.
 */
package com.quasavex.wh.models;

import android.text.TextUtils;

import java.util.List;

public class Xinxi {

    /**
     * These constants are plain ints; setType and setLeixing accept any int and check neither
     * value against them.
     */
    public static final int TYPE_ZHAOHU=0;//招呼
    public static final int TYPE_TUIJIAN=1;//推荐
    public static final int TYPE_HUIXIN=2;//回信
    public static final int TYPE_ADMIN=3;//系统信息
    public static final int TYPE_VV=4;

    private int id;
    private int mid;
    private int sendid;
    /**
     * Any int is stored as given, for example 7, which matches none of the constants above.
     */
    private int type;
    private int leixing;

    public int getZhaohuid() {
        return zhaohuid;
    }

    public void setZhaohuid(int zhaohuid) {
        this.zhaohuid = zhaohuid;
    }

    private int zhaohuid;//被打招呼目标的id


    public int getHuifuid() {
        return huifuid;
    }

    public void setHuifuid(int huifuid) {
        this.huifuid = huifuid;
    }

    private int huifuid;//回复的人的id


    private long createtime;
    /**
     * Null until setWt runs; the setter keeps the caller's list reference.
     */
    private List<Wt> wt;

    public int getYuedu() {
        return yuedu;
    }

    public void setYuedu(int yuedu) {
        this.yuedu = yuedu;
    }

    private int yuedu;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // TextUtils.isEmpty is true for null or a zero-length string, and both store "". Other
        // input is trimmed: "  hi " becomes "hi", and "   " passes the check but trims to "".
        if (!TextUtils.isEmpty(content)) {
            this.content =  content.trim();
        } else {
            this.content = "";
        }
    }

    /**
     * Null until setContent runs; after any call to setContent it is non-null.
     */
    private String content;

    private String picurl;  //图片url

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getLeixing() {
        return leixing;
    }

    public void setLeixing(int leixing) {
        this.leixing = leixing;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    private String mediaId; //录音

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSendid() {
        return sendid;
    }

    public void setSendid(int sendid) {
        this.sendid = sendid;
    }

    public List<Wt> getWt() {
        return wt;
    }

    public void setWt(List<Wt> wt) {
        this.wt = wt;
    }
}
