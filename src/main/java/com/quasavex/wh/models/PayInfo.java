/*
 * Carries four values for one payment request, set together by the only constructor and changeable
 * afterwards through setters. The class also declares several public string constants.
 */
package com.quasavex.wh.models;

import java.io.Serializable;

public class PayInfo implements Serializable {
    public static final String TAG = "PAY_INFO";
    /**
     * The fixed serialVersionUID keeps serialized instances readable across compatible class
     * changes. Altering the number makes earlier streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -371087640074282914L;
    public static final String EXTRA_WX_APP_PAY = "extra_wx_app_pay";
    public static final String ACTION_WX_APP_PAY = "action_wx_app_pay";
    public static final String EXTRA_ALI_PAY = "extra_ali_pay";
    public static final String ACTION_ALI_PAY = "action_ali_pay";

    private int weid;
    private String op;
    private int fee;
    private int mid;

    /**
     * No no-arg constructor exists, so every instance starts with all four values given at once.
     */
    public PayInfo(int weid, String op, int fee, int mid) {
        this.weid = weid;
        this.op = op;
        this.fee = fee;
        this.mid = mid;
    }

    public int getWeid() {
        return weid;
    }

    public void setWeid(int weid) {
        this.weid = weid;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }
}
