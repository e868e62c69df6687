/*
 * Holds one app id string for the whole process, in memory only.
 */
package com.quasavex.wh.wxapi;

/**
 * Keeps the WeChat app id of the current payment (PaymentHelper sets it from the order reply).
 */
public class WxApiHelper {
    private static WxApiHelper instance = null;

    private String appId;

    /**
     * Created lazily on first use; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized WxApiHelper getInstance() {
        if (instance == null) {
            instance = new WxApiHelper();
        }
        return instance;
    }

    private WxApiHelper() {
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
