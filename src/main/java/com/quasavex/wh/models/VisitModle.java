/*
 * Wraps a list of VisitBean entries, each holding avatar and mid as Strings, alongside two int
 * fields. The list is null until setVisit runs.
 */
package com.quasavex.wh.models;

import java.util.List;

public class VisitModle {

    private int baoyue;
    private int r;
    /**
     * Null until setVisit runs, so iterating getVisit() on an unfilled object throws
     * NullPointerException.
     */
    private List<VisitBean> visit;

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

    public List<VisitBean> getVisit() {
        return visit;
    }

    public void setVisit(List<VisitBean> visit) {
        this.visit = visit;
    }

    public static class VisitBean {

        private String avatar;
        /**
         * String here, while UserVideo.mid is int.
         */
        private String mid;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }
    }
}
