// billing stand-in for the Alipay SDK's PayTask: always answers unpaid/cancelled
// (resultStatus 6001); no order is ever paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers in the SDK's result format: resultStatus={code};memo={text};result={}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // Ignores both arguments and opens nothing, whereas Alipay's SDK opens its payment screen.
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
