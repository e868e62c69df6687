/*
 * Shows one WebView page chosen by the launching intent. onCreate sets up the action bar and the
 * WebView first and only then reads the "do" extra, so loadUrl and showNotice always find the view
 * ready.
 */
package com.quasavex.wh.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.fragment.ActionBarFragment;

/**
 * Web screen for recharge, settings and phone check. The "do" extra picks the page: cz, setting,
 * mobile; "notice" shows the payment notice and "loadUrl" loads the "url" extra.
 */
public class BuyServiceActivity extends BaseFragmentActivity {

    private WebView buyServiceWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_service_layout);
        // findFragmentById finds the fragment only after setContentView has inflated the layout
        // that holds R.id.action_bar_fragment.
        mActionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        mActionBarFragment.setTitle(UserSession.getInstance().getAppName());
        mActionBarFragment.setDefaultLeftImage();
        mActionBarFragment.hideRightImage();

        buyServiceWebView = (WebView) findViewById(R.id.buy_service_webview);
        // Without these two settings, pages that run scripts or use DOM storage would not work in
        // this WebView.
        buyServiceWebView.getSettings().setJavaScriptEnabled(true);
        buyServiceWebView.getSettings().setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing URLs to an outside browser.
        buyServiceWebView.setWebViewClient(new WebViewClient());

        Intent intent = getIntent();
        // equals is called on the constants, so a missing extra is fine; an unknown or absent
        // value matches no branch and the page stays empty.
        String what = intent.getStringExtra("do");
        if ("cz".equals(what)) {
            loadUrl(ApiClient.URL_CZ);
        } else if ("setting".equals(what)) {
            loadUrl(ApiClient.URL_GEREN_SETTING);
        } else if ("mobile".equals(what)) {
            loadUrl(ApiClient.URL_GEREN_MOBILE);
        } else if ("notice".equals(what)) {
            showNotice();
        } else if ("loadUrl".equals(what)) {
            loadUrl(intent.getStringExtra("url"));
        }
    }

    /** Tells the user the payment could not be started (the server answered pay_status 1). */
    public void showNotice() {
        new AlertDialog.Builder(this)
                .setTitle(UserSession.getInstance().getAppName())
                .setMessage("支付通道暂时无法使用，请稍后再试")
                .setPositiveButton("确定", null)
                .show();
    }

    public void loadUrl(String url) {
        // May be called again at any time to replace the current page, but only after onCreate has
        // set buyServiceWebView.
        buyServiceWebView.loadUrl(url);
    }
}
