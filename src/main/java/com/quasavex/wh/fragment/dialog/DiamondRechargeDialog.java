/*
 * Shows a full-width recharge dialog with four amount options and two pay buttons, held in one
 * shared instance. Callers chain getInstance().setActivity(activity).showDialog(finish), and
 * setActivity must come first because showDialog uses the stored activity throughout. Tapping an
 * option writes its amount string into selectedAmount and moves the selected state and the xz2
 * check drawable to that option alone. Either pay button reads selectedAmount at click time and
 * passes it to PaymentHelper, with the fixed product type and the current user id: one button
 * through payAlipay, the other through pay. Dismissing the dialog finishes the activity when
 * showDialog was asked to do so.
 */
package com.quasavex.wh.fragment.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.utils.PaymentHelper;

public class DiamondRechargeDialog {
    /**
     * Created lazily on the first getInstance call and then reused, so productType, selectedAmount
     * and activity carry over from one dialog to the next.
     */
    private static DiamondRechargeDialog instance = null;
    /**
     * Passed unchanged as the product type on both pay calls.
     */
    private String productType = "zuanshi";
    /**
     * Amount string of the current option; showDialog resets it to "10" and each option listener
     * overwrites it.
     */
    private String selectedAmount;
    private Activity activity;

    public static DiamondRechargeDialog getInstance() {
        if (instance == null)
            instance = new DiamondRechargeDialog();
        return instance;
    }

    /**
     * Returns this so the call can be chained into showDialog; the activity is kept until the next
     * call replaces it.
     */
    public DiamondRechargeDialog setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Builds and shows the dialog, then fills its window. On API 17 or later it returns without
     * showing anything when the activity is already destroyed. finishActivity decides whether
     * dismissing the dialog also finishes the activity.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showDialog(final boolean finishActivity) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        // Activity.isDestroyed exists only from API 17, so older versions show the dialog without
        // that check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) return;
            alertDialog.show();
        } else {
            alertDialog.show();
        }

        // Touching outside cancels the dialog, which also fires the dismiss listener set at the
        // end.
        alertDialog.setCanceledOnTouchOutside(true);
        // The alert is shown before its window gets the custom layout, so the layout replaces the
        // alert's default content instead of being overwritten when the alert builds its views on
        // first show.
        Window window = alertDialog.getWindow();
        // With no window nothing below runs: no layout, no option or button listeners, and no
        // dismiss handling.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            Display display = window.getWindowManager().getDefaultDisplay();
            // Stretches the dialog to the full display width; the height keeps the window's
            // existing value.
            params.width = display.getWidth();
            window.setAttributes(params);
            window.setContentView(R.layout.dialog_get_diamond);


            final RelativeLayout payItem1 = (RelativeLayout) window.findViewById(R.id.pay_item1);
            final RelativeLayout payItem2 = (RelativeLayout) window.findViewById(R.id.pay_item2);
            final RelativeLayout payItem3 = (RelativeLayout) window.findViewById(R.id.pay_item3);
            final RelativeLayout payItem4 = (RelativeLayout) window.findViewById(R.id.pay_item4);
            final ImageView diamondCheck1 = (ImageView) window.findViewById(R.id.iv_diamond_check1);
            final ImageView diamondCheck2 = (ImageView) window.findViewById(R.id.iv_diamond_check2);
            final ImageView diamondCheck3 = (ImageView) window.findViewById(R.id.iv_diamond_check3);
            final ImageView diamondCheck4 = (ImageView) window.findViewById(R.id.iv_diamond_check4);

            // Each show starts with the first option chosen, whatever amount the shared instance
            // held from an earlier dialog.
            selectedAmount = "10";
            payItem1.setSelected(true);
            diamondCheck1.setBackgroundResource(R.drawable.f1_rechargepop_xz2);
            // The four option listeners follow one pattern: set the amount, mark only the tapped
            // item selected, and give it the xz2 drawable and the other three xz1. Adding an
            // option means updating every listener.
            payItem1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedAmount = "10";
                    payItem1.setSelected(true);
                    payItem2.setSelected(false);
                    payItem3.setSelected(false);
                    payItem4.setSelected(false);
                    diamondCheck1.setBackgroundResource(R.drawable.f1_rechargepop_xz2);
                    diamondCheck2.setBackgroundResource(R.drawable.f1_rechargepop_xz1);
                    diamondCheck3.setBackgroundResource(R.drawable.f1_rechargepop_xz1);
                    diamondCheck4.setBackgroundResource(R.drawable.f1_rechargepop_xz1);
                }
            });

            payItem2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedAmount = "60";
                    payItem1.setSelected(false);
                    payItem2.setSelected(true);
                    payItem3.setSelected(false);
                    payItem4.setSelected(false);
                    diamondCheck1.setBackgroundResource(R.drawable.f1_rechargepop_xz1);
                    diamondCheck2.setBackgroundResource(R.drawable.f1_rechargepop_xz2);
                    diamondCheck3.setBackgroundResource(R.drawable.f1_rechargepop_xz1);
                    diamondCheck4.setBackgroundResource(R.drawable.f1_rechargepop_xz1);
                }
            });


            payItem3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedAmount = "100";
                    payItem1.setSelected(false);
                    payItem2.setSelected(false);
                    payItem3.setSelected(true);
                    payItem4.setSelected(false);
                    diamondCheck1.setBackgroundResource(R.drawable.f1_rechargepop_xz1);
                    diamondCheck2.setBackgroundResource(R.drawable.f1_rechargepop_xz1);
                    diamondCheck3.setBackgroundResource(R.drawable.f1_rechargepop_xz2);
                    diamondCheck4.setBackgroundResource(R.drawable.f1_rechargepop_xz1);
                }
            });


            payItem4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedAmount = "300";
                    payItem1.setSelected(false);
                    payItem2.setSelected(false);
                    payItem3.setSelected(false);
                    payItem4.setSelected(true);
                    diamondCheck1.setBackgroundResource(R.drawable.f1_rechargepop_xz1);
                    diamondCheck2.setBackgroundResource(R.drawable.f1_rechargepop_xz1);
                    diamondCheck3.setBackgroundResource(R.drawable.f1_rechargepop_xz1);
                    diamondCheck4.setBackgroundResource(R.drawable.f1_rechargepop_xz2);
                }
            });


            Button btnDAlipay = (Button) window.findViewById(R.id.btn_d_alipay);
            Button btnDWechat = (Button) window.findViewById(R.id.btn_d_wechat);


            btnDAlipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // payId is "10" for every option and only the amount varies: choosing the
                    // third option sends payId "10" with amount "100".
                    String payId = String.valueOf(10);
                    // The user id is read at click time, not when the dialog opened.
                    String userId = UserSession.getInstance().getUserId();
                    // A fresh setActivity call points the shared PaymentHelper at this dialog's
                    // activity before paying.
                    PaymentHelper.getInstance().setActivity(activity).payAlipay(payId, productType, selectedAmount, userId);
                }
            });

            btnDWechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String payId = String.valueOf(10);
                    String userId = UserSession.getInstance().getUserId();
                    // Same arguments as the other button, sent through pay instead of payAlipay.
                    PaymentHelper.getInstance().setActivity(activity).pay(payId, productType, selectedAmount, userId);
                }
            });


            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs on every dismissal, including a cancel by touching outside, so the
                    // activity closes whether or not a payment was started.
                    if (finishActivity)
                        activity.finish();
                }
            });

        }
    }
}
