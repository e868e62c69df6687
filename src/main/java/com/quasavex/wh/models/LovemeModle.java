/*
 * Holds two ints, baoyue and r, and a list of LoveBean entries, each pairing a mid string with an
 * avatar string; all members are plain get/set pairs without checks, and the list stays null until
 * setLove is called.
 */
package com.quasavex.wh.models;

import java.util.List;

public class LovemeModle {

    private int baoyue;
    private int r;
    private List<LoveBean> love;

    public int getBaoyue() {
        return baoyue;
    }

    public void setBaoyue(int baoyue) {
        this.baoyue = baoyue;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public List<LoveBean> getLove() {
        return love;
    }

    public void setLove(List<LoveBean> love) {
        this.love = love;
    }

    public static class LoveBean {

        private String mid;
        private String avatar;

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
