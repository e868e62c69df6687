/*
 * A loading dialog with a centered message and a close icon that dismisses it; showDialog creates
 * and shows one on the outermost parent activity and returns it so the caller can dismiss it
 * later.
 */
package com.quasavex.wh.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavex.wh.R;

/**
 * 自定义LoadingDialog
 */
public class CustomProgressDialog extends Dialog {
    public CustomProgressDialog(Context context, int theme, String message) {
        super(context, theme);
        this.setContentView(R.layout.loading_dialog_layout);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;

        TextView tvMsg = (TextView) this.findViewById(R.id.loading_message);
        // If the layout has no loading_message view, the message is skipped.
        if (tvMsg != null) {
            tvMsg.setText(message);
        }

        ImageView deleteImgView = (ImageView) findViewById(R.id.delete_img);

        //设置关闭加载
        deleteImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomProgressDialog.this.isShowing()) {
                    CustomProgressDialog.this.dismiss();
                }
            }
        });
    }

    public CustomProgressDialog(Context context, String message) {
        this(context, R.style.CustomProgressDialog, message);
    }

    // 展示对话框
    public static CustomProgressDialog showDialog(Activity context, String message) {

        // Climbs getParent until it reaches an activity with no parent, so an embedded child
        // activity hands its top-level parent to the dialog; a null context stays null.
        while ((context != null) && (context.getParent() != null))
            context = context.getParent();


        CustomProgressDialog progressDialog = new CustomProgressDialog(context, message);
        progressDialog.show();
        return progressDialog;
    }

}
