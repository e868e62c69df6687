/*
 * Shows a two-button dialog with a title and a message, and reports which button was tapped. A
 * static showDialog keeps the texts and listener in fields through a constructor. onCreateView
 * inflates the layout, removes the window title and background, injects the annotated views and
 * fills them. Each button dismisses the dialog and then calls its own listener method. The
 * listener is called from nowhere else, so closing the dialog any other way reports neither
 * choice.
 */
package com.quasavex.wh.fragment.dialog;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quasavex.wh.R;

@SuppressLint("ValidFragment")
public class MessageDialogFragment extends DialogFragment {
    @ViewInject(R.id.txt_message)
    private TextView txtmessage;
    @ViewInject(R.id.btn_cancel)
    private Button btnCancel;
    @ViewInject(R.id.btn_ok)
    private Button btnOK;
    @ViewInject(R.id.dialog_title)
    private TextView txtDialogTitle;


    private View rootView;

    private MessageDialogListener mDialogListener;

    private String title;
    private String message;
    private String cancelText;
    private String confirmText;


    /**
     * Constructor the framework calls when it re-creates the fragment; the texts and listener are
     * kept only in fields, so they stay null then.
     */
    public MessageDialogFragment() {
    }

    public MessageDialogFragment(String title, String message, MessageDialogListener listener) {
        this();

        this.title = title;
        this.message = message;
        this.mDialogListener = listener;
    }

    public MessageDialogFragment(String title, String message, String cancelText, String confirmText, MessageDialogListener mDialogListener) {
        this(title, message, mDialogListener);
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    private void initView() {

        txtDialogTitle.setText(title);
        txtmessage.setText(message);

        // A null or empty button text leaves the layout's own label in place; each button is
        // checked on its own.
        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            btnOK.setText(confirmText);
        }
    }

    /**
     * 弹出对话框并显示内容信息
     */
    public static void showDialog(String title, String message, FragmentManager manager, MessageDialogListener listener) {
        new MessageDialogFragment(title, message, listener).show(manager, "MessageDialogFragment");
    }

    public static void showDialog(String title, String message, String cancelText, String confirmText, FragmentManager manager, MessageDialogListener listener) {
        new MessageDialogFragment(title, message, cancelText, confirmText, listener).show(manager, "MessageDialogFragment");
    }

    public interface MessageDialogListener {
        public void onConfirm();

        public void onCancel();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.message_dialog_layout, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Must come before initView, whose views are null until injected.
        ViewUtils.inject(this, rootView);

        initView();

        return rootView;
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelButtonClicked(View view) {
        // Dismiss first, swallowing any exception, so onCancel still runs if dismissal throws;
        // allowing state loss lets this work after the host has saved its state.
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {

        }

        if (mDialogListener != null) {
            mDialogListener.onCancel();
        }
    }

    @OnClick(R.id.btn_ok)
    public void onOkButtonClicked(View view) {
        // Same order as cancel: dismiss, then onConfirm.
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {

        }

        if (mDialogListener != null) {
            mDialogListener.onConfirm();
        }
    }


}
