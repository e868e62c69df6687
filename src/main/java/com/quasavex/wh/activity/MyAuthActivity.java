/*
 * Shows whether the current member's phone number and identity card are authenticated, and links
 * to the screens that handle each one. onCreate calls initview, which runs xUtils injection to set
 * the @ContentView layout, fill the @ViewInject fields and bind the @OnClick methods. It then sets
 * up the action bar and sends a "checkmember" request through ApiClient.love. A successful reply
 * sets each status label to the "auth ok" or "auth no" string. An empty reply, a parse failure, a
 * non-zero r or a network error leaves the labels as the layout defines them.
 */
package com.quasavex.wh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.fragment.ActionBarFragment;
import com.quasavex.wh.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的认证
 *
 */
@ContentView(R.layout.f1_authentication_act)
public class MyAuthActivity extends BaseFragmentActivity {

    @ViewInject(R.id.ll_auth_phone)
    private LinearLayout llAuthPhone;

    @ViewInject(R.id.ll_auth_id)
    private LinearLayout llAuthId;

    @ViewInject(R.id.txt_auth_phone)
    private TextView txtAuthPhone;

    @ViewInject(R.id.txt_auth_id)
    private TextView txtAuthId;

    /**
     * ViewUtils.inject has to run first, because it sets the layout that contains the action-bar
     * fragment looked up next.
     */
    private void initview() {
        ViewUtils.inject(this);

        mActionBarFragment = (ActionBarFragment) this.getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        mActionBarFragment.setTitle(this.getString(R.string.title_auth));
        mActionBarFragment.setDefaultLeftImage();

        final String userId = UserSession.getInstance().getUserId();

        Map<String, String> data = new HashMap<String, String>();
        data.put("mid", userId);
        data.put("op", "checkmember");

        // The request is asynchronous, so the labels change only after the reply arrives, possibly
        // after the screen is already visible.
        ApiClient.getInstance(this).love(data, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (StringUtils.isNullOrEmpty(response)) {

                        } else {
                            try {
                                JSONObject json = new JSONObject(response);

                                // A reply without "r", or with any r other than 0, changes
                                // nothing.
                                if (json.has("r") && 0 == json.getInt("r")) {
                                    String avatar = json.getString("avatar");
                                    // avatar, mobile_auth and card_auth must all be present. If
                                    // any one is missing, getString or getInt throws, the catch
                                    // swallows it and neither label is updated. Any value above 0
                                    // counts as authenticated, and 0 or a negative value does not.
                                    int mobile_auth = json.getInt("mobile_auth");
                                    int card_auth = json.getInt("card_auth");

                                    //是否认证手机号
                                    if (mobile_auth > 0) {
                                        txtAuthPhone
                                                .setText(MyAuthActivity.this
                                                        .getString(R.string.txt_authstatus_authok));
                                    } else {
                                        txtAuthPhone
                                                .setText(MyAuthActivity.this
                                                        .getString(R.string.txt_authstatus_authno));
                                    }
                                    //是否认证身份证
                                    if (card_auth > 0) {
                                        txtAuthId.setText(MyAuthActivity.this
                                                .getString(R.string.txt_authstatus_authok));
                                    } else {
                                        txtAuthId.setText(MyAuthActivity.this
                                                .getString(R.string.txt_authstatus_authno));
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    // Network errors are ignored, so the labels keep their layout text.
                    @Override
                    public void onErrorResponse(VolleyError e) {

                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initview();
    }

    /**
     * Bound by ViewUtils.inject in initview; the phone row opens BuyServiceActivity with the extra
     * "do" set to "mobile".
     */
    @OnClick(R.id.ll_auth_phone)
    public void onPhoneAuthClick(View v) {

        Intent authPhoneIntent = new Intent(this, com.quasavex.wh.activity.BuyServiceActivity.class);
        authPhoneIntent.putExtra("do", "mobile");
        this.startActivity(authPhoneIntent);
    }

    @OnClick(R.id.ll_auth_id)
    public void onIDAuthClick(View v) {
        Intent authIDCardIntent = new Intent(this, com.quasavex.wh.activity.IDAuthActivity.class);
        this.startActivity(authIDCardIntent);
    }

}
