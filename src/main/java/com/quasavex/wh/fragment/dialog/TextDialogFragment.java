/*
 * Shows one text field. The constructors store the initial text, title, hint, optional tips
 * resource and listener; onCreateView injects the views, and initView copies those values into
 * them. OK sends the edited text to the listener and dismisses. The values survive recreation
 * through the saved state bundle; the listener does not.
 */
package com.quasavex.wh.fragment.dialog;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quasavex.wh.R;

/**
 * 文本编辑对话框
 */
@SuppressLint("ValidFragment")
public class TextDialogFragment extends DialogFragment {
    private View rootView;

    @ViewInject(R.id.dialog_title)
    private TextView dialogTitle;

    @ViewInject(R.id.text_content_edit)
    private EditText mTextContentEdit;
    
    @ViewInject(R.id.text_content_tips)
    private TextView mTextTips;

    private int titleResId;
    private int hintResId;
    /**
     * -1 means no tips. initView shows the tips view only for a value above 0, so the
     * four-argument constructor leaves that view as the layout defines it.
     */
    private int tipsResId = -1;
    /**
     * Initial text, replaced by the field's content when OK is pressed.
     */
    private String mText;

    /** 这个接口用于回调调用者的值选择事件 */
    public interface TextInputListener
    {
        /** 调用者覆盖这个方法用于处理值选择事件 */
        public void onTextInput(String text);
    }

    private TextInputListener mInputListener;

    public TextDialogFragment()
    {
        super();
    }
    /**
     * Sets tipsResId after the four-argument constructor has stored the rest.
     */
    public TextDialogFragment(String text, int titleResId, int hintResId, int tipsResId, TextInputListener listener)
    {
        this(text, titleResId, hintResId, listener);
        this.tipsResId = tipsResId;
    }

    public TextDialogFragment(String text, int titleResId, int hintResId, TextInputListener listener)
    {
        this();
        mText = text;
        this.titleResId = titleResId;
        this.hintResId = hintResId;
        this.mInputListener = listener;
    }

    private void initView()
    {
        // Null becomes an empty string before it is put into the field.
        if(mText == null)
            mText = "";

        setTitle(titleResId);
        setHint(hintResId);
        // With tipsResId 0 or -1 the tips view keeps the visibility given in its layout.
        if (tipsResId > 0)
            setTips(tipsResId);
        mTextContentEdit.setText(mText);
    }

    /** 显示对话框 */
    public static void showDialog(String text, int titleResId, int hintResId, int tipsResId, FragmentManager fragmentManager, 
            TextInputListener listener)
    {
        // 构造对话框并显示
        DialogFragment dialogFragment = new TextDialogFragment(text, titleResId, hintResId, tipsResId, listener);
        dialogFragment.show(fragmentManager, "TextDialogFragment");
    }
    public static void showDialog(String text, int titleResId, int hintResId,  FragmentManager fragmentManager,
            TextInputListener listener)
    {
        // 构造对话框并显示
        DialogFragment dialogFragment = new TextDialogFragment(text, titleResId, hintResId, listener);
        dialogFragment.show(fragmentManager, "TextDialogFragment");
    }

    /**
     * A fragment that the framework recreates through the no-argument constructor takes its
     * values back from onSaveInstanceState. The listener is not saved: a recreated dialog has none.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mText = savedInstanceState.getString("text");
            titleResId = savedInstanceState.getInt("titleResId");
            hintResId = savedInstanceState.getInt("hintResId");
            tipsResId = savedInstanceState.getInt("tipsResId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves mText, which holds the initial text or the text confirmed with OK, never edits
        // that were not confirmed.
        outState.putString("text", mText);
        outState.putInt("titleResId", titleResId);
        outState.putInt("hintResId", hintResId);
        outState.putInt("tipsResId", tipsResId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.text_dialog_layout, container);

        // 去掉标题栏并设置透明背景
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Injection must come before initView, which writes into the injected views.
        ViewUtils.inject(this, rootView);

        initView();
        return rootView;
    }

    @OnClick(R.id.btn_ok)
    public void onOkClick(View v) {

        // Stores the confirmed text so a later state save keeps it.
        mText = mTextContentEdit.getText().toString();
        // A recreated dialog has no listener, so OK then only dismisses.
        if (mInputListener != null)
            mInputListener.onTextInput(mText);

        // Dismisses even after the host saved its state; any exception is swallowed.
        try {
            dismissAllowingStateLoss();
        }
        catch (Exception ex) {}
    }
    /**
     * setHint, setTips and setTitle need the injected views, so they work only after onCreateView.
     */
    public void setHint(int hintResId)
    {
        mTextContentEdit.setHint(getText(hintResId));
    }
    public void setTips(int tipsResId)
    {
        mTextTips.setVisibility(View.VISIBLE);
        mTextTips.setText(getText(tipsResId));
    }

    public void setTitle(int titleResId)
    {
        dialogTitle.setText(getText(titleResId));
    }
}
