/*
 * Shows a VIP purchase dialog through one process-wide instance: callers set the activity and an
 * optional title, then call show. The dialog offers two option rows, with the 100 row selected at
 * first. The idWx and idZfb buttons read which row is selected, pick the price "50" or "100", and
 * call PaymentHelper with product "baoyue" and the current user ID: pay for idWx and payAlipay for
 * idZfb. The choice lives in the rows' selected flags and is copied into a field only when a pay
 * button is clicked.
 */
package com.quasavex.wh.fragment.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.utils.PaymentHelper;

public class VipDialog {
    /**
     * Created lazily and never reset, so the activity and title persist across shows.
     */
    private static VipDialog instance = null;
    private Activity activity;
    /**
     * Written only by the pay buttons, from whichever row is selected, so it holds "50" or "100"
     * once a button has been clicked.
     */
    private String selectedPrice;//开通的vip类型
    /**
     * Optional: when null or empty, the layout's own title text stays.
     */
    private String title;//对话框标题

    public static VipDialog getInstance() {
        if (instance == null) {
            instance = new VipDialog();
        }
        return instance;
    }

    public VipDialog setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * The title stays on the shared instance and carries over to later shows unless it is set
     * again.
     */
    public VipDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void show(boolean clearTop) {
        // Copied into a final local so the dismiss listener can read it.
        final boolean finishActivity = clearTop;
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // isDestroyed is only called from API 17 on; a destroyed activity ends the method before
        // the dialog is shown.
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

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The width is set to the display width in pixels, and height and gravity keep the
            // dialog's defaults; this setup runs after show().
            layoutParams.width = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(layoutParams);
            window.setContentView(R.layout.dialog_get_vip);
            if (!TextUtils.isEmpty(title)) {
                TextView txtTitle = (TextView) window.findViewById(R.id.open_vip_dialog_title);
                txtTitle.setText(title);
            }
            final LinearLayout ll_50 = (LinearLayout) window.findViewById(R.id.ll_id50);
            final LinearLayout ll_100 = (LinearLayout) window.findViewById(R.id.ll_id100);
            Button idWx = (Button) window.findViewById(R.id.idWxPay);
            Button idZfb = (Button) window.findViewById(R.id.idZfbPay);
            // The two rows act as a radio pair: each row's listener selects its own row and clears
            // the other, so exactly one row is selected at a time.
            ll_100.setSelected(true);
            ll_50.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_50.setSelected(true);
                    ll_100.setSelected(false);
                }
            });

            ll_100.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_50.setSelected(false);
                    ll_100.setSelected(true);
                }
            });


            idWx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any state in which the 50 row is not selected maps to "100".
                    if (ll_50.isSelected()) {
                        selectedPrice = "50";
                    } else {
                        selectedPrice = "100";
                    }

                    String payId = String.valueOf(10);
                    String toUID = UserSession.getInstance().getUserId();
                    PaymentHelper.getInstance().setActivity(activity).pay(payId, "baoyue", selectedPrice, toUID);
                }
            });

            idZfb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ll_50.isSelected()) {
                        selectedPrice = "50";
                    } else {
                        selectedPrice = "100";
                    }

                    String payId = String.valueOf(10);
                    String toUID = UserSession.getInstance().getUserId();
                    PaymentHelper.getInstance().setActivity(activity).payAlipay(payId, "baoyue", selectedPrice, toUID);
                }
            });


            // Finishes the stored activity on any dismissal when clearTop was true, including a
            // touch outside the dialog.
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
