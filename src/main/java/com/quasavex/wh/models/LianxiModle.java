/*
 * Holds one reply made of two ints, baoyue and r, and a list of LianxiBean entries, each pairing a
 * mid string with an avatar string; all members are plain get/set pairs with no checks, the ints
 * read 0 and the list reads null until set.
 */
package com.quasavex.wh.models;

import java.util.List;

public class LianxiModle {

    private int baoyue;
    private int r;
    private List<LianxiBean> lianxi;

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

    public List<LianxiBean> getLianxi() {
        return lianxi;
    }

    public void setLianxi(List<LianxiBean> lianxi) {
        this.lianxi = lianxi;
    }

    public static class LianxiBean {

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
