/*
 * Shows a bottom-anchored payment sheet for buying diamonds through one process-wide instance.
 * Callers chain setActivity, setProductId, setAmount and setDiamondCount on getInstance(), then
 * call show. show checks the stored values, builds an AlertDialog on the stored activity and fills
 * its title with a coloured order summary. It then wires two rows that pass the same product,
 * amount and current user ID to PaymentHelper, one through payAlipay and one through pay. The
 * fields live on the shared instance, so values set for one purchase stay in place for the next
 * show unless overwritten.
 */
package com.quasavex.wh.fragment.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.utils.PaymentHelper;
import com.quasavex.wh.utils.StringUtils;

public class RechargeDialog {
    /**
     * Created lazily by getInstance and never reset, so the activity and purchase fields carry
     * over between shows.
     */
    private static RechargeDialog instance = null;
    private Activity activity;
    private String productId;
    private String amount;
    private String diamondCount;


    /**
     * Creates the instance on the first call; every later call returns the same object with
     * whatever fields earlier callers set.
     */
    public static RechargeDialog getInstance() {
        if (instance == null) {
            instance = new RechargeDialog();
        }
        return instance;
    }

    /**
     * Each setter stores its value and returns this, so the calls can be chained before show.
     */
    public RechargeDialog setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public RechargeDialog setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public RechargeDialog setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public RechargeDialog setDiamondCount(String diamondCount) {
        this.diamondCount = diamondCount;
        return this;
    }


    /**
     * clearTop true makes any dismissal of the dialog finish the stored activity; the annotation
     * covers isDestroyed, which the runtime version check below guards.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void show(boolean clearTop) {
        // Returns silently unless amount and diamondCount are non-empty positive integers and
        // productId is non-empty; the empty checks run first, so parseInt only sees non-empty
        // text, but text such as "6.00" still makes it throw NumberFormatException.
        if (StringUtils.isNullOrEmpty(amount) || Integer.parseInt(amount) <= 0 || StringUtils.isNullOrEmpty(productId) || StringUtils.isNullOrEmpty(diamondCount) || Integer.parseInt(diamondCount) <= 0) {
            return;
        }
        // Copied into a final local so the anonymous dismiss listener can read it.
        final boolean finishActivity = clearTop;
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // isDestroyed exists only from API 17, so older versions show the dialog without that
        // check; on newer versions a destroyed activity ends the method before anything is shown.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return;
            } else {
                dialog.show();
            }
        } else {
            dialog.show();
        }
        dialog.setCanceledOnTouchOutside(true);

        // The window setup below runs after dialog.show(), so setContentView replaces the layout
        // the dialog created when it was shown.
        Window window = dialog.getWindow();
        if (window != null) {
            // Full width, content height and bottom gravity pin the dialog to the bottom edge of
            // the screen.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
            window.setContentView(R.layout.f1_paylistact);

            TextView txtTitle = window.findViewById(R.id.paylist_title);

            String orderStr = "订单信息：购买" + diamondCount + "钻石 ";
            SpannableStringBuilder style = new SpannableStringBuilder(orderStr + amount + " 元");
            // Span offsets for the three parts. With diamondCount "60" and amount "6", the prefix
            // is 12 chars, so amountStart=12, amountEnd=13 and unitEnd=15. This colours the prefix
            // gray, the amount in othercolor and " 元" gray.
            int amountStart = orderStr.length();
            int amountEnd = amount.length() + amountStart;
            int unitEnd = " 元".length() + amountEnd;
            // The three spans cover the whole text with no gaps, [0, amountStart), [amountStart,
            // amountEnd) and [amountEnd, unitEnd), where unitEnd equals the builder's length.
            style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_ciyao_gray)), 0, amountStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan amountColor = new ForegroundColorSpan(activity.getResources().getColor(R.color.othercolor));
            style.setSpan(amountColor, amountStart, amountEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_ciyao_gray)), amountEnd, unitEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtTitle.setText(style);

            RelativeLayout payAlipayRl = window.findViewById(R.id.rl_pay_alipay);
            RelativeLayout payWxRl = window.findViewById(R.id.rl_pay_wechat);

            // Both rows read productId and amount from the fields at click time, so a later setter
            // call on the shared instance changes what an already open dialog sends.
            payAlipayRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String payId = String.valueOf(10);
                    String toUID = UserSession.getInstance().getUserId();
                    PaymentHelper.getInstance().setActivity(activity).payAlipay(payId, productId, amount, toUID);
                }
            });

            // Takes the same arguments as the other row but calls PaymentHelper.pay instead of
            // payAlipay.
            payWxRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String payId = String.valueOf(10);
                    String toUID = UserSession.getInstance().getUserId();
                    PaymentHelper.getInstance().setActivity(activity).pay(payId, productId, amount, toUID);
                }
            });


            // Runs on every dismissal, including a touch outside the sheet, because
            // setCanceledOnTouchOutside is true.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (finishActivity) {
                        activity.finish();
                    }
                }
            });
        }
    }


}
