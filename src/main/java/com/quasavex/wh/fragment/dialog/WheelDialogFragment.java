/*
 * Shows one wheel for picking either an integer from min..max or one string from an array, and the
 * constructor used decides which. The showDialog overloads create and show the fragment;
 * onCreateView injects the views, and initView fills the wheel and moves it to the current value.
 * OK sends the current item's text to the listener and dismisses. Every setting except the
 * listener is saved in onSaveInstanceState and restored in onCreate, and the unit label appears
 * only when a constructor with a unit was used.
 */
package com.quasavex.wh.fragment.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quasavex.wh.R;
import com.quasavex.wh.utils.UiUtils;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 滚轮选择单个值的对话框
 */
@SuppressLint("ValidFragment")
public class WheelDialogFragment extends DialogFragment {

    /**
     * Mode shared with RangeDialogFragment: WT_RANGE for integer wheels, WT_STRS for string
     * arrays, and WT_NONE until a constructor or the saved state sets a mode.
     */
    public enum WheelMode { WT_RANGE, WT_STRS, WheelType, WT_NONE }

    private Context context;

    private View rootView;

    @ViewInject(R.id.age_dialog_title)
    private TextView mDialogTitleView;

    @ViewInject(R.id.number_picker_1)
    private WheelView mWheelView;

    @ViewInject(R.id.right_title)
    private TextView mUnitTv;

    private int unitResId;
    private int titleResId;

    private String[] source;

    /**
     * Only one of valueStr and valueInt is used, depending on the mode.
     */
    private String valueStr;
    private int valueInt;

    private WheelMode mWheelType = WheelMode.WT_NONE;

    private int min;
    private int max;

    /**
     * Set only by the constructors that take unitResId. While it is false the unit view is hidden
     * and unitResId is never looked up.
     */
    private boolean showUnit = false;

    /** 这个接口用于回调调用者的值选择事件 */
    public interface WheelInputListener
    {
        /** 调用者覆盖这个方法用于处理值选择事件 */
        public void onValueSelected(String value);
    }

    private WheelInputListener mInputListener;

    public WheelDialogFragment()
    {
        super();
    }

    /**
     * 用于选择整数范围值的构造函数
     * 
     * @param valueInt
     *            当前的值
     * @param titleResId
     *            对话框标题
     * @param unitResId
     *            单位
     * @param min
     *            滚轮最小值
     * @param max
     *            滚轮最大值
     * @param inputListener
     *            值选择回调
     */
    public WheelDialogFragment(int valueInt, int titleResId, int unitResId, int min, int max,
            WheelInputListener inputListener) {

        // Chains to the integer constructor, then turns the unit label on.
        this(valueInt, titleResId, min, max, inputListener);

        this.unitResId = unitResId;
        showUnit = true;
    }

    /**
     * Integer mode without a unit label.
     */
    public WheelDialogFragment(int valueInt, int titleResId, int min, int max,
            WheelInputListener inputListener) {

        this();

        this.valueInt = valueInt;
        mWheelType = WheelMode.WT_RANGE;
        this.mInputListener = inputListener;
        this.titleResId = titleResId;
        this.min = min;
        this.max = max;
    }

    /**
     * 用于选择字符串的构造函数
     * 
     * @param valueStr
     *            当前的值
     * @param unitResId
     *            单位
     * @param titleResId
     *            对话框标题
     * @param source
     *            字符串列表
     * @param inputListener
     *            值选择回调
     */
    public WheelDialogFragment(String valueStr, int titleResId, int unitResId, String[] source,
            WheelInputListener inputListener) {

        this(valueStr, titleResId, source, inputListener);

        this.unitResId = unitResId;
        showUnit = true;
    }

    /**
     * String mode without a unit label.
     */
    public WheelDialogFragment(String valueStr, int titleResId, String[] source,
            WheelInputListener inputListener) {

        this.valueStr = valueStr;
        mWheelType = WheelMode.WT_STRS;
        this.mInputListener = inputListener;
        this.titleResId = titleResId;
        this.source = source;
    }

    /**
     * Needs the injected views and the context. In WT_NONE no adapter is set and the wheel stays
     * empty.
     */
    private void initView()
    {
        setTitle(titleResId);
        setUnit(unitResId);
        UiUtils.styleWheel(mWheelView);
        switch (mWheelType)
        {
            case WT_RANGE:
                NumericWheelAdapter adapter = new NumericWheelAdapter(context, min, max);
                adapter.setTextSize(16);

                mWheelView.setViewAdapter(adapter);

                // Linear scan for the item whose text equals valueInt. Example: min 18, max 60 and
                // valueInt 25 move the wheel to index 7. A value outside min..max matches nothing,
                // and the wheel stays on its default item.
                for (int i = 0; i != adapter.getItemsCount(); ++i)
                {
                    int value = Integer.parseInt(adapter.getItemText(i).toString());
                    if (valueInt == value) {
                        mWheelView.setCurrentItem(i);
                        break;
                    }
                }
                break;

            case WT_STRS:
                ArrayWheelAdapter<String> adapter2 =
                    new ArrayWheelAdapter<String>(context, source);

                adapter2.setTextSize(16);

                mWheelView.setViewAdapter(adapter2);
                for (int i = 0; i != adapter2.getItemsCount(); ++i)
                {
                    // A null valueStr selects nothing. Otherwise both sides are trimmed, so " A "
                    // matches "A", and with duplicates the first match wins.
                    if (valueStr != null) {
                        String value = adapter2.getItemText(i).toString();
                        if (valueStr.trim().equals(value.trim()))
                        {
                            mWheelView.setCurrentItem(i);
                            break;
                        }

                    }
                }
                break;
        }
    }

    /** 显示对话框 */
    public static void showDialog(int valueInt, FragmentManager fragmentManager, int titleResId,
            int unitResId, int min, int max, WheelInputListener listener)
    {
        // 构造对话框并显示
        DialogFragment dialogFragment = new WheelDialogFragment(valueInt, titleResId, unitResId, min, max,
                listener);
        dialogFragment.show(fragmentManager, "WheelDialogFragment");
    }

    /** 显示对话框 */
    public static void showDialog(int valueInt, FragmentManager fragmentManager, int titleResId,
            int min, int max, WheelInputListener listener)
    {
        // 构造对话框并显示
        DialogFragment dialogFragment = new WheelDialogFragment(valueInt, titleResId, min, max,
                listener);
        dialogFragment.show(fragmentManager, "WheelDialogFragment");
    }

    /**
     * String overloads: the array becomes the wheel items and valueStr the initial pick.
     */
    public static void showDialog(String valueStr, FragmentManager fragmentManager,
            int titleResId, int unitResId, String[] values, WheelInputListener listener)
    {
        // 构造对话框并显示
        DialogFragment dialogFragment = new WheelDialogFragment(valueStr, titleResId, unitResId,
                values, listener);
        dialogFragment.show(fragmentManager, "WheelDialogFragment");
    }

    public static void showDialog(String valueStr, FragmentManager fragmentManager,
            int titleResId, String[] values, WheelInputListener listener)
    {
        // 构造对话框并显示
        DialogFragment dialogFragment = new WheelDialogFragment(valueStr, titleResId,
                values, listener);
        dialogFragment.show(fragmentManager, "WheelDialogFragment");
    }

    /**
     * A fragment that the framework recreates through the no-argument constructor takes its
     * values back from onSaveInstanceState. The listener is not saved: a recreated dialog has none.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            unitResId = savedInstanceState.getInt("unitResId");
            titleResId = savedInstanceState.getInt("titleResId");
            source = savedInstanceState.getStringArray("source");
            valueStr = savedInstanceState.getString("valueStr");
            valueInt = savedInstanceState.getInt("valueInt");
            // The restored mode decides which adapter initView builds.
            mWheelType = (WheelMode) savedInstanceState.getSerializable("wheelType");
            min = savedInstanceState.getInt("min");
            max = savedInstanceState.getInt("max");
            showUnit = savedInstanceState.getBoolean("showUnit");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("unitResId", unitResId);
        outState.putInt("titleResId", titleResId);
        outState.putStringArray("source", source);
        outState.putString("valueStr", valueStr);
        // The saved values are the constructor values, not the wheel position, so a recreated
        // dialog reopens on the initial value.
        outState.putInt("valueInt", valueInt);
        outState.putSerializable("wheelType", mWheelType);
        outState.putInt("min", min);
        outState.putInt("max", max);
        outState.putBoolean("showUnit", showUnit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_age_picker_dialog_layout, container);

        // 去掉标题栏并设置透明背景
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Injection must come before initView, which writes into the injected views.
        ViewUtils.inject(this, rootView);
        context = getActivity();
        initView();
        return rootView;
    }

    @OnClick(R.id.btn_ok)
    public void onOkClick(View v) {

        // In WT_NONE neither case runs, and the listener receives an empty string.
        int index = mWheelView.getCurrentItem();
        String value = "";
        switch (mWheelType)
        {
            case WT_RANGE:
                value = ((NumericWheelAdapter)mWheelView.getViewAdapter()).getItemText(index).toString();
                break;

            case WT_STRS:
                value = ((ArrayWheelAdapter<String>)mWheelView.getViewAdapter()).getItemText(index).toString();
                break;
        }

        // A recreated dialog has no listener, so OK then only dismisses.
        if (mInputListener != null)
            mInputListener.onValueSelected(value);

        // Dismisses even after the host's state was saved; any exception is swallowed.
        try {
            dismissAllowingStateLoss();
        }
        catch (Exception ex) {}
    }

    /**
     * Needs the injected views, so it works only after onCreateView.
     */
    public void setTitle(int titleResId)
    {
        mDialogTitleView.setText(getText(titleResId));
    }

    /**
     * Hides the unit view when no unit constructor was used, which also keeps an unset unitResId
     * of 0 away from getText.
     */
    public void setUnit(int unitResId)
    {
        if (showUnit)
        {
            mUnitTv.setVisibility(View.VISIBLE);
            mUnitTv.setText(getText(unitResId));
        }
        else
            mUnitTv.setVisibility(View.GONE);
    }
}
