/*
 * Starts a paid order through one of three channels, using whichever Activity was last set. pay
 * asks the server through checkH5Pay which channel to use, and sends any failure or unclear reply
 * to payWechat. payAlipay, payWechat and payBbnH5 follow the same steps: reject empty order
 * fields, check that the needed app is installed, replace the shared progress dialog, and post the
 * four fields to the server. A reply with r of 0 launches the channel: AliPayActivity, a WeChat
 * PayReq, or a pay_url opened in BuyServiceActivity. A reply with r of -1 and pay_status of 1
 * sends the user to BuyServiceActivity's notice. setActivity must run before any pay method,
 * because every request, dialog and toast uses that field.
 */
package com.quasavex.wh.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quasavex.wh.R;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.activity.BuyServiceActivity;
import com.quasavex.wh.fragment.dialog.CustomProgressDialog;
import com.quasavex.wh.payment.alipay.AliPayActivity;
import com.quasavex.wh.wxapi.WxApiHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Callers chain getInstance().setActivity(a) before a pay method. The anonymous listeners read the
 * activity field when they run, not when the request is sent, so a later setActivity also changes
 * where an in-flight reply is delivered.
 */
public class PaymentHelper {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static PaymentHelper instance = null;
    private Activity activity;
    /**
     * Static and shared by all three pay methods. Each method cancels the old dialog before
     * showing a new one. On the Alipay and WeChat app paths the dialog is closed only by the error
     * listener or the outer catch, so dismissProgressDialog is the way other code can close it
     * after a successful hand-off.
     */
    private static CustomProgressDialog progressDialog = null;

    private PaymentHelper() {
    }

    public static PaymentHelper getInstance() {
        if (instance == null)
            instance = new PaymentHelper();
        return instance;
    }

    /**
     * Static, so it can be called without an instance. It does nothing when no dialog was ever
     * shown or when the dialog is already hidden.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns this so a pay method can be chained right after it.
     */
    public PaymentHelper setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Sends an empty parameter map to checkH5Pay and picks the channel from the reply; Alipay is
     * never chosen from here. For example, {"r":0,"check_h5_pay_h5":1} goes to payBbnH5. {"r":0}
     * has no flag, so the flag defaults to 0 and the call goes to payWechat. {"r":1} also goes to
     * payWechat.
     */
    public void pay(final String weid, final String op, final String fee, final String mid) {
        ApiClient.getInstance(activity).checkH5Pay(new HashMap<String, String>(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // StringUtils also treats the literal text "null", in any case, as
                            // empty, so such a body goes straight to payWechat.
                            if (!StringUtils.isNullOrEmpty(response)) {
                                JSONObject jsonObject = new JSONObject(response);
                                // A reply without r, or with any r other than 0, falls through to
                                // the WeChat app path.
                                if (jsonObject.has("r")
                                        && 0 == jsonObject.getInt("r")) {
                                    // check_h5_pay_h5 == 1 selects the H5 payment flow, otherwise WeChat app pay
                                    int check_h5_pay_h5 = jsonObject.has("check_h5_pay_h5") ? jsonObject
                                            .getInt("check_h5_pay_h5") : 0;
                                    if (1 == check_h5_pay_h5) {
                                        payBbnH5(weid, op, fee, mid);
                                    } else {
                                        payWechat(weid, op, fee, mid);
                                    }
                                } else {
                                    payWechat(weid, op, fee, mid);
                                }
                            } else {
                                payWechat(weid, op, fee, mid);
                            }
                        } catch (Exception e) {
                            // Catches malformed JSON and a non-integer r. An exception thrown by
                            // payBbnH5 or payWechat inside the try also lands here, and then
                            // payWechat runs again.
                            payWechat(weid, op, fee, mid);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed check request still goes ahead with WeChat app pay instead of
                        // stopping the purchase.
                        payWechat(weid, op, fee, mid);
                    }
                });
    }

    /**
     * Posts the order to aliappPayRequest and, on success, hands the returned orderInfo to
     * AliPayActivity.
     */
    public void payAlipay(String weid, String op, String fee, String mid) {
        // If any of the four fields is null or empty, the method returns silently: no toast, no
        // dialog, no request.
        if (TextUtils.isEmpty(weid) || TextUtils.isEmpty(op) || TextUtils.isEmpty(fee) || TextUtils.isEmpty(mid)) {
            return;
        }
        // Runs before the dialog is created, so a missing Alipay app only shows a toast and leaves
        // any existing dialog as it is.
        if (!(AreaUtils.isPackageInstalled(activity, "com.eg.android.AlipayGphone"))) {
            UiUtils.showToast(activity, "亲,您的设备上面没有安装支付宝,请先安装支付宝");
            return;
        }

        // Cancels the earlier dialog first, because the static field is about to be overwritten
        // and would otherwise lose its only reference to that dialog.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        // Shown before the request is queued. The success listener never dismisses it.
        progressDialog =  CustomProgressDialog.showDialog(activity, activity.getString(R.string.pay_doing));

        // The four fields go to the server as one JSON object.
        JSONObject params = new JSONObject();
        try {
            params.put("weid", weid);
            params.put("op", op);
            params.put("fee", fee);
            params.put("mid", mid);
            ApiClient.getInstance(activity)
                    .aliappPayRequest(params,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    try {
                                        // A reply without r is ignored, and the dialog stays up.
                                        if (jsonObject.has("r")) {
                                            int result = jsonObject.getInt("r");
                                            if (0 == result) {
                                                Intent payAlipayIntent = new Intent(
                                                        activity,
                                                        AliPayActivity.class);
                                                // getString throws if orderInfo or plid is missing.
                                                // The empty catch below swallows that, so nothing is
                                                // launched and no message is shown.
                                                String orderInfo = jsonObject.getString("orderInfo");
                                                String plid = jsonObject.getString("plid");
                                                payAlipayIntent.putExtra("orderInfo", orderInfo);
                                                // plid travels to AliPayActivity under the
                                                // extra_ali_pay key. The WeChat path carries the
                                                // same value in PayReq.extData.
                                                payAlipayIntent.putExtra("extra_ali_pay", plid);
                                                activity.startActivity(payAlipayIntent);

                                            } else if (-1 == result) {
                                                // Only an r of -1 together with pay_status 1 acts.
                                                // Any other -1 reply, and any r other than 0 or -1,
                                                // is ignored.
                                                if (jsonObject
                                                        .has("pay_status")
                                                        && 1 == jsonObject
                                                        .getInt("pay_status")) {
                                                    // If the current screen already is
                                                    // BuyServiceActivity, showNotice is called on it
                                                    // directly, so no second copy of that screen is
                                                    // started. Any other screen starts
                                                    // BuyServiceActivity with do=notice.
                                                    if (BuyServiceActivity.class.isInstance(activity)) {
                                                        ((BuyServiceActivity)activity).showNotice();
                                                    } else {
                                                        Intent notice = new Intent(activity, BuyServiceActivity.class);
                                                        notice.putExtra("do", "notice");
                                                        activity.startActivity(notice);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // A network failure shows a toast and closes the dialog, so
                                    // the user can try again.
                                    UiUtils.showToast(activity, R.string.str_err_network);
                                    if (progressDialog != null
                                            && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }
                    );
        } catch (Exception e) {
            // Reached when building the params or queuing the request throws, for example a
            // JSONException from put. It gets the same toast and cleanup as a network error.
            UiUtils.showToast(activity, R.string.str_err_network);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Posts the order to wxappPayRequest and, on success, builds a PayReq from the reply and sends
     * it through the WeChat SDK.
     */
    public void payWechat(String weid, String op, String fee, String mid) {
        if (TextUtils.isEmpty(weid) || TextUtils.isEmpty(op) || TextUtils.isEmpty(fee) || TextUtils.isEmpty(mid)) {
            return;
        }
        // The WeChat app must be installed. This check also runs before any dialog is shown.
        if (!(AreaUtils.isPackageInstalled(activity, "com.tencent.mm"))) {
            UiUtils.showToast(activity, "亲,您的设备上面没有安装微信,请先安装微信");
            return;
        }

        // Same dialog replacement as in payAlipay, because all three methods share the one static
        // field.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog =  CustomProgressDialog.showDialog(activity, activity.getString(R.string.pay_doing));

        JSONObject params = new JSONObject();
        try {
            params.put("weid", weid);
            params.put("op", op);
            params.put("fee", fee);
            params.put("mid", mid);
            ApiClient.getInstance(activity)
                    .wxappPayRequest(params,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    try {
                                        // A missing r, or an r other than 0 or -1, leaves the
                                        // dialog open and does nothing else.
                                        if (jsonObject.has("r")) {
                                            int result = jsonObject.getInt("r");
                                            if (0 == result) {
                                                String appid = jsonObject
                                                        .getString("appid");
                                                // The appid comes from the server reply, not from
                                                // app resources. It is recorded in WxApiHelper
                                                // before an IWXAPI is created and registered with
                                                // that same id.
                                                WxApiHelper.getInstance().setAppId(appid);
                                                IWXAPI api = WXAPIFactory
                                                        .createWXAPI(activity,
                                                                appid,
                                                                false);
                                                api.registerApp(appid);

                                                // Every PayReq field is copied from a reply key of
                                                // the same meaning. If any key is missing, getString
                                                // throws before sendReq, and the empty catch
                                                // swallows the error silently.
                                                PayReq req = new PayReq();
                                                req.appId = jsonObject.getString("appid");
                                                req.partnerId = jsonObject.getString("partnerid");
                                                req.prepayId = jsonObject.getString("prepayid");
                                                req.nonceStr = jsonObject.getString("noncestr");
                                                req.timeStamp = jsonObject.getString("timestamp");
                                                req.packageValue = jsonObject.getString("package");
                                                req.sign = jsonObject.getString("sign");
                                                // plid rides along in extData, matching the
                                                // extra_ali_pay value on the Alipay path.
                                                req.extData = jsonObject.getString("plid");

                                                // Hands the request to the WeChat app; the progress
                                                // dialog is left open.
                                                api.sendReq(req);

                                            } else if (-1 == result) {
                                                // Same notice routing as payAlipay: only pay_status
                                                // 1 leads to BuyServiceActivity's notice.
                                                if (jsonObject
                                                        .has("pay_status")
                                                        && 1 == jsonObject
                                                        .getInt("pay_status")) {
                                                    if (BuyServiceActivity.class.isInstance(activity)) {
                                                        ((BuyServiceActivity)activity).showNotice();
                                                    } else {
                                                        Intent notice = new Intent(activity, BuyServiceActivity.class);
                                                        notice.putExtra("do", "notice");
                                                        activity.startActivity(notice);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    UiUtils.showToast(activity, R.string.str_err_network);
                                    if (progressDialog != null
                                            && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }
                    );
        } catch (Exception e) {
            UiUtils.showToast(activity, R.string.str_err_network);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Posts the order to bbnPayH5Request and opens the returned pay_url in BuyServiceActivity
     * instead of calling an app SDK.
     */
    public void payBbnH5(String weid, String op, String fee, String mid) {
        if (TextUtils.isEmpty(weid) || TextUtils.isEmpty(op) || TextUtils.isEmpty(fee) || TextUtils.isEmpty(mid)) {
            return;
        }
        // Although this flow loads a web page, it still requires the WeChat app to be installed.
        if (!(AreaUtils.isPackageInstalled(activity, "com.tencent.mm"))) {
            UiUtils.showToast(activity, "亲,您的设备上面没有安装微信,请先安装微信");
            return;
        }

        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog =  CustomProgressDialog.showDialog(activity, activity.getString(R.string.pay_doing));
        JSONObject params = new JSONObject();
        try {
            params.put("weid", weid);
            params.put("op", op);
            params.put("fee", fee);
            params.put("mid", mid);
            ApiClient.getInstance(activity)
                    .bbnPayH5Request(params,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    try {
                                        if (jsonObject.has("r")) {
                                            int result = jsonObject.getInt("r");
                                            if (0 == result) {
                                                // The dialog is closed before the page loads,
                                                // because BuyServiceActivity shows the payment from
                                                // here on.
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }

                                                // On BuyServiceActivity the URL is loaded in place.
                                                // Any other screen starts BuyServiceActivity with
                                                // do=loadUrl and the url extra.
                                                String url = jsonObject.getString("pay_url");
                                                if (BuyServiceActivity.class.isInstance(activity)) {
                                                    ((BuyServiceActivity)activity).loadUrl(url);
                                                } else {
                                                    Intent loadUrl = new Intent(activity, BuyServiceActivity.class);
                                                    loadUrl.putExtra("do", "loadUrl");
                                                    loadUrl.putExtra("url", url);
                                                    activity.startActivity(loadUrl);
                                                }

                                            } else if (-1 == result) {
                                                // Only pay_status 1 shows the notice; other -1
                                                // replies do nothing.
                                                if (jsonObject
                                                        .has("pay_status")
                                                        && 1 == jsonObject
                                                        .getInt("pay_status")) {
                                                    if (BuyServiceActivity.class.isInstance(activity)) {
                                                        ((BuyServiceActivity)activity).showNotice();
                                                    } else {
                                                        Intent notice = new Intent(activity, BuyServiceActivity.class);
                                                        notice.putExtra("do", "notice");
                                                        activity.startActivity(notice);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Unlike the other two methods, a parse failure here, such
                                        // as a missing pay_url, shows the network toast and closes
                                        // the dialog.
                                        UiUtils.showToast(activity, R.string.str_err_network);
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // A request failure also shows a toast and closes the dialog.
                                    UiUtils.showToast(activity, R.string.str_err_network);
                                    if (progressDialog != null
                                            && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }
                    );
        } catch (Exception e) {
            // Covers exceptions thrown while building params or queuing the request.
            UiUtils.showToast(activity, R.string.str_err_network);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
