/*
 * Holds one incoming video entry: an int mid, an avatar string, an int sex, a nicheng string, a
 * comingVideo string and a list of Xinxi items. Each Xinxi pairs an int leixing with a content
 * string.
 */
package com.quasavex.wh.models;

import java.util.ArrayList;
import java.util.List;

public class ComingVideo {
    private int mid;
    private String avatar;
    private int sex;
    private String nicheng;
    private String comingVideo;
    private List<Xinxi> xinxis;

    /**
     * The list starts empty rather than null, so getXinxis returns a non-null list unless
     * setXinxis later stores null.
     */
    public ComingVideo() {
        xinxis = new ArrayList<>();
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNicheng() {
        return nicheng;
    }

    public void setNicheng(String nicheng) {
        this.nicheng = nicheng;
    }

    public String getComingVideo() {
        return comingVideo;
    }

    public void setComingVideo(String comingVideo) {
        this.comingVideo = comingVideo;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object.
     */
    public List<Xinxi> getXinxis() {
        return xinxis;
    }

    /**
     * Stores the given list by reference, so later changes to that list show through getXinxis.
     */
    public void setXinxis(List<Xinxi> xinxis) {
        this.xinxis = xinxis;
    }

    public static class Xinxi {
        private int leixing;
        private String content;

        public int getLeixing() {
            return leixing;
        }

        public void setLeixing(int leixing) {
            this.leixing = leixing;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
