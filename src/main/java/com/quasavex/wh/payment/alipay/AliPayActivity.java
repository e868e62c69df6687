/*
 * Runs one Alipay payment. onCreate passes the order string to PayTask.pay, which returns Alipay's
 * result string, then closes the progress dialog PaymentHelper opened, shows a toast and finishes.
 */
package com.quasavex.wh.payment.alipay;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.quasavex.wh.utils.PaymentHelper;
import com.quasavex.wh.utils.UiUtils;

/**
 * Hands the signed order from PaymentHelper.payAlipay ("orderInfo" extra; the order id comes as
 * "extra_ali_pay") to Alipay, shows the outcome and closes. resultStatus 9000 means paid.
 */
public class AliPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = new PayTask(this).pay(getIntent().getStringExtra("orderInfo"), true);
        PaymentHelper.dismissProgressDialog();
        // The status is matched as text inside the result string; a null result or any other
        // status counts as not paid.
        if (result != null && result.contains("resultStatus={9000}")) {
            UiUtils.showToast(this, "支付成功");
        } else {
            UiUtils.showToast(this, "支付未完成");
        }
        // finish runs on every path, so the screen never stays open after one attempt.
        finish();
    }
}
