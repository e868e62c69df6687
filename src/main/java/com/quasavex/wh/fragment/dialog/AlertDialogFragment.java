/*
 * Shows a modal alert with a title, a message and a single confirm button, and reports the tap to
 * a listener. A static showDialog builds the fragment through a constructor that keeps the texts
 * and listener in fields. onCreateView inflates the layout, strips the window title and
 * background, blocks the back key and outside taps, injects the annotated views and only then
 * fills them. The confirm button is the only way out: it dismisses the dialog and then calls
 * onConfirm.
 */
package com.quasavex.wh.fragment.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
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
public class AlertDialogFragment extends DialogFragment {
    @ViewInject(R.id.txt_message)
    private TextView txtmessage;
    @ViewInject(R.id.btn_ok)
    private Button btnOK;
    @ViewInject(R.id.dialog_title)
    private TextView txtDialogTitle;


    private View rootView;

    private AlertDialogListener mDialogListener;

    private String title;
    private String message;
    private String confirmText;


    /**
     * Empty constructor the framework calls when it re-creates the fragment; title, message and
     * listener then stay null, because they live only in fields and not in the arguments bundle.
     */
    public AlertDialogFragment() {
    }

    public AlertDialogFragment(String title, String message, AlertDialogListener listener) {
        this();

        this.title = title;
        this.message = message;
        this.mDialogListener = listener;
    }

    public AlertDialogFragment(String title, String message, String confirmText, AlertDialogListener mDialogListener) {
        this(title, message, mDialogListener);
        this.confirmText = confirmText;
    }

    private void initView() {

        txtDialogTitle.setText(title);
        txtmessage.setText(message);

        // A null or empty confirmText keeps whatever label the layout gives the button.
        if (!TextUtils.isEmpty(confirmText)) {
            btnOK.setText(confirmText);
        }
    }

    /**
     * 弹出对话框并显示内容信息
     */
    public static void showDialog(String title, String message, FragmentManager manager, AlertDialogListener listener) {
        new AlertDialogFragment(title, message, listener).show(manager, "AlertDialogFragment");
    }

    public static void showDialog(String title, String message, String confirmText, FragmentManager manager, AlertDialogListener listener) {
        new AlertDialogFragment(title, message, confirmText, listener).show(manager, "AlertDialogFragment");
    }

    public interface AlertDialogListener {
        public void onConfirm();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.alert_dialog_layout, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Every back key event, down or up, is consumed so the dialog stays open, leaving
                // the confirm button as the only way to close it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // Injection must run before initView, which dereferences the injected views.
        ViewUtils.inject(this, rootView);

        initView();
        return rootView;
    }

    @OnClick(R.id.btn_ok)
    public void onOkButtonClicked(View view) {
        try {
            // Any exception from dismissing is swallowed so the listener below is still called;
            // allowing state loss lets this run after the host has saved its state.
            dismissAllowingStateLoss();
        } catch (Exception e) {

        }

        if (mDialogListener != null) {
            mDialogListener.onConfirm();
        }
    }


}
