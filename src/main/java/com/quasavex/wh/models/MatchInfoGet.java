/*
 * Holds a match record as plain mutable fields. The outer MatchInfoGet carries an int r, a String
 * province and one nested MatchBean, and MatchBean carries the record's own values. Each getter
 * returns its field as stored and each setter overwrites it, with no checks or conversion.
 */
package com.quasavex.wh.models;

public class MatchInfoGet {

    /**
     * Null until setMatch runs, so getMatch().getAge() throws NullPointerException on a fresh
     * instance; the getter hands back the same MatchBean reference, so edits made through it
     * change this object.
     */
    private MatchBean match;
    private int r;
    /**
     * A String here but an int inside MatchBean, so moving it between the two levels needs
     * Integer.parseInt, which throws NumberFormatException on null or non-numeric text.
     */
    private String province;

    public MatchBean getMatch() {
        return match;
    }

    public int getR() {
        return r;
    }

    public String getProvince() {
        return province;
    }

    public void setMatch(MatchBean match) {
        this.match = match;
    }

    public void setR(int r) {
        this.r = r;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Static nested class, built as new MatchInfoGet.MatchBean() with no outer instance; its int
     * fields start at 0 and its String fields at null, and MineInfo's own MatchBean keeps these
     * same values as Strings, so the two types are not interchangeable.
     */
    public static class MatchBean {

        private int age;
        private int height;
        private int education;
        private int income;
        private String blank;
        private String createtime;
        private String id;
        private String mid;
        private String weid;

        private int province;

        public int getAge() {
            return age;
        }

        public int getHeight() {
            return height;
        }

        public int getEducation() {
            return education;
        }

        public int getIncome() {
            return income;
        }

        public int getProvince() {
            return province;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setEducation(int education) {
            this.education = education;
        }

        public void setIncome(int income) {
            this.income = income;
        }

        public void setProvince(int province) {
            this.province = province;
        }

        public String getBlank() {
            return blank;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getId() {
            return id;
        }

        public String getMid() {
            return mid;
        }

        public String getWeid() {
            return weid;
        }

        public void setBlank(String blank) {
            this.blank = blank;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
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
    }
}
