// Billing stand-in for the WeChat SDK's WXAPIFactory. The handle it makes answers "unpaid": there
// is no WeChat app behind it, so a payment request is delivered nowhere (sendReq returns false)
// and no payment ever results.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // Ignores context, appId and checkSignature, whereas WeChat's factory binds the handle to
        // them.
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
