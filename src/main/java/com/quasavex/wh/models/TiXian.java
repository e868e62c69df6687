/*
 * Holds one record with an int status code and maps that code to display text through
 * getStatusStr, using the paired STATUS_TYPE_ and STATUS_STR_ constants.
 */
package com.quasavex.wh.models;

public class TiXian {

    public final static int STATUS_TYPE_SHENGHE = 0;
    public final static int STATUS_TYPE_SUCCESS = 1;
    public final static int STATUS_TYPE_FAIL = 2;

    public final static String STATUS_STR_SHENGHE = "审核中";
    public final static String STATUS_STR_SUCCESS = "成功";
    public final static String STATUS_STR_FAIL = "拒绝";


    private int charge;
    private long createtime;
    private int id;
    /**
     * setStatus stores any int without checking it against the STATUS_TYPE_ constants, and
     * getStatusStr resolves whatever is stored.
     */
    private int status;
    private int zuanshi;

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Unknown status codes are shown as under review.
     */
    public String getStatusStr(){

        // The null starting value never survives: every case, including default, assigns a
        // constant, so the method never returns null.
        String statusStr = null;

        // Trace: status 1 gives STATUS_STR_SUCCESS, 2 gives STATUS_STR_FAIL, and 0 gives
        // STATUS_STR_SHENGHE, the same text the default branch produces for 3 or -1.
        switch (status){
            case STATUS_TYPE_SHENGHE:
                statusStr = STATUS_STR_SHENGHE;
                break;
            case STATUS_TYPE_SUCCESS:
                statusStr = STATUS_STR_SUCCESS;
                break;
            case STATUS_TYPE_FAIL:
                statusStr = STATUS_STR_FAIL;
                break;

            default:
                statusStr = STATUS_STR_SHENGHE;
                break;
        }

        return statusStr;
    }


    public int getZuanshi() {
        return zuanshi;
    }

    public void setZuanshi(int zuanshi) {
        this.zuanshi = zuanshi;
    }
}
