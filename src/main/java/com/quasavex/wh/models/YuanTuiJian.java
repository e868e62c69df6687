/*
 * Maps a JSON reply onto a list of recommended-member records. Both classes expose getters only,
 * so Gson fills the private fields by reflection.
 */
package com.quasavex.wh.models;

import java.util.List;

/**
 * The "index" reply as Gson reads it; only its tuijian list is kept. tuijian stays null when the
 * reply has none.
 */
public class YuanTuiJian {

    private List<TuijianBean> tuijian;

    public List<TuijianBean> getTuijian() {
        return tuijian;
    }

    /**
     * One recommended member; createtime is in seconds.
     */
    public static class TuijianBean {
        private String id;
        private String type;
        /**
         * Multiply by 1000 before passing this to the millisecond methods of TimeUtils; for
         * example, 1500000000 s becomes 1500000000000 ms.
         */
        private long createtime;
        private int sex;
        private String avatar;
        private String nicheng;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public long getCreatetime() {
            return createtime;
        }

        public int getSex() {
            return sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNicheng() {
            return nicheng;
        }
    }
}
