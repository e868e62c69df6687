/*
 * Shows two wheels for choosing a numeric range. The start wheel lists startMin..startMax, and the
 * end wheel lists the current start value..endMax, so the end can never be below the start.
 * showDialog builds the fragment through the private constructor, onCreateView injects the views,
 * and initView fills and positions both wheels. onChanged rebuilds the end wheel each time the
 * start wheel moves, and OK passes the text of both current items to the listener and dismisses.
 * Bounds, initial values and mode survive recreation through the saved state bundle; the listener
 * does not.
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

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 滚轮选择一个范围的对话框
 */
@SuppressLint("ValidFragment")
public class RangeDialogFragment extends DialogFragment implements OnWheelChangedListener {
    /**
     * Taken from getActivity in onCreateView; the wheel adapters built in initView and onChanged
     * need it.
     */
    private Context context;
    private View rootView;

    @ViewInject(R.id.dialog_title)
    private TextView mDialogTitleView;

    @ViewInject(R.id.from_view)
    private WheelView mStartView;

    @ViewInject(R.id.to_view)
    private WheelView mEndView;

    @ViewInject(R.id.range_unit)
    private TextView rangeUnitTv;

    private int unitResId;
    private int titleResId;

    /**
     * Item lists for the WT_STRS mode; neither is written to the saved state bundle.
     */
    private String[] startRange;
    private String[] endRange;

    private int startMin;
    private int startMax;

    /**
     * Initial start value used to position the start wheel. Scrolling does not update it, so a
     * recreated dialog goes back to this value, not to the one the user scrolled to.
     */
    int valueStart;

    /**
     * endMin only clamps the initial end value in findEndIndex; the end wheel itself starts at the
     * chosen start value, not at endMin.
     */
    private int endMin;
    private int endMax;

    int valueEnd;
    
    /**
     * Stays WT_NONE for the no-argument constructor until onCreate restores it from the bundle;
     * the private constructor sets WT_RANGE.
     */
    private WheelDialogFragment.WheelMode mWheelType = WheelDialogFragment.WheelMode.WT_NONE;

    /** 这个接口用于回调调用者的值选择事件 */
    public interface RangeInputListener
    {
        /** 调用者覆盖这个方法用于处理值选择事件 */
        public void onValuesChosen(String startValue, String endValue);
    }

    private RangeInputListener mInputListener;

    public RangeDialogFragment()
    {
        super();
    }

    /**
     * Values live in fields, saved in onSaveInstanceState, so a fragment that the framework
     * recreates through the no-argument constructor takes them back in onCreate. The listener is
     * not saved: a recreated dialog has none.
     */
    private RangeDialogFragment(int valueStart, int valueEnd, int titleResId, int unitResId, int startMin, int startMax,
            int endMin, int endMax, RangeInputListener inputListener)
    {
        this();

        this.valueStart = valueStart;
        this.valueEnd = valueEnd;
        this.titleResId = titleResId;
        this.unitResId = unitResId;
        this.startMin = startMin;
        this.startMax = startMax;
        this.endMin = endMin;
        this.endMax = endMax;
        this.mInputListener = inputListener;
        mWheelType = WheelDialogFragment.WheelMode.WT_RANGE;
    }

    /**
     * Maps valueStart to a start wheel index. Values below startMin clamp to 0 and values above
     * startMax to the last index; otherwise a linear scan compares each item's text as an integer.
     * Example: range 18..60 with valueStart 25 gives index 7. Returns -1 when no item text equals
     * the value, and needs the start adapter set first.
     */
    private int findStartIndex()
    {
        if (valueStart < startMin)
            return 0;

        if (valueStart > startMax)
            return ((NumericWheelAdapter) mStartView.getViewAdapter()).getItemsCount() - 1;
        NumericWheelAdapter adapter = (NumericWheelAdapter) mStartView.getViewAdapter();

        for (int i = 0; i != adapter.getItemsCount(); ++i)
        {
            Integer value = Integer.valueOf(adapter.getItemText(i).toString());
            if (valueStart == value.intValue()) return i;
        }
        return -1;
    }
    /**
     * Same lookup for valueEnd, but the scan runs over the end adapter, whose first item is the
     * chosen start value rather than endMin. Example: start 25, endMin 18 and valueEnd 20 pass
     * both clamps, yet 20 is not listed, so the result is -1.
     */
    private int findEndIndex()
    {
        if (valueEnd < endMin)
            return 0;

        if (valueEnd > endMax)
            return ((NumericWheelAdapter) mEndView.getViewAdapter()).getItemsCount() - 1;
        NumericWheelAdapter adapter = (NumericWheelAdapter) mEndView.getViewAdapter();

        for (int i = 0; i != adapter.getItemsCount(); ++i)
        {
            Integer value = Integer.valueOf(adapter.getItemText(i).toString());
            if (valueEnd == value.intValue()) return i;
        }
        return -1;
    }

    /**
     * Must run after view injection and after context is set. Title and unit are applied first,
     * then the adapters are built and positioned.
     */
    private void initView()
    {
        setTitle(titleResId);
        // unitResId must name a string resource, since setUnit always looks it up.
        setUnit(unitResId);
        UiUtils.styleWheel(mStartView);
        UiUtils.styleWheel(mEndView);
        if (mWheelType == WheelDialogFragment.WheelMode.WT_RANGE)
        {
            NumericWheelAdapter startAdapter = new NumericWheelAdapter(context, startMin, startMax);
            startAdapter.setTextSize(16);
            mStartView.setViewAdapter(startAdapter);
            mStartView.setVisibleItems(5);
            int startIndex = findStartIndex();
            // A -1 from the lookup leaves the wheel on its current item.
            if (startIndex >= 0 && startIndex <= startAdapter.getItemsCount())
            {
                mStartView.setCurrentItem(startIndex);
            }
            
            // Reads back the value actually shown, clamped or not, so the end wheel's lower bound
            // matches the start wheel.
            int startValue = Integer.parseInt(startAdapter.getItemText(mStartView.getCurrentItem()).toString());

            // Example: start 25 and endMax 60 give end items 25..60, and valueEnd 30 then lands on
            // index 5.
            NumericWheelAdapter endAdapter =  new NumericWheelAdapter(context, startValue, endMax);
            endAdapter.setTextSize(16);
            mEndView.setViewAdapter(endAdapter);
            mEndView.setVisibleItems(5);
            int endIndex = findEndIndex();
            if (endIndex >= 0 && endIndex <= endAdapter.getItemsCount())
            {
                mEndView.setCurrentItem(endIndex);
            }
        }
        else
        {
            if (mWheelType == WheelDialogFragment.WheelMode.WT_STRS)
            {
                ArrayWheelAdapter<String> startAdapter =
                    new ArrayWheelAdapter<String>(context, startRange);
                startAdapter.setTextSize(16);
                mStartView.setViewAdapter(startAdapter);
                mStartView.setVisibleItems(5);

                ArrayWheelAdapter<String> endAdapter =  new ArrayWheelAdapter<String>
                                                    (context, endRange);
                endAdapter.setTextSize(16);
                mEndView.setViewAdapter(endAdapter);
                mEndView.setVisibleItems(5);
            }
        }
        // Listeners are attached only after positioning, so the setCurrentItem calls above do not
        // reach onChanged and reset the end wheel.
        mStartView.addChangingListener(this);
        // onChanged ignores this wheel, so moving the end wheel changes nothing beyond that wheel.
        mEndView.addChangingListener(this);
    }

    
    /** 显示对话框 */
    public static void showDialog(int valueStart, int valueEnd, FragmentManager fragmentManager, int titleResId,
            int unitResId, int startMin, int startMax, int endMin, int endMax, RangeInputListener listener)
    {
        // 构造对话框并显示

        DialogFragment dialogFragment = new RangeDialogFragment(valueStart, valueEnd, titleResId, unitResId, startMin, startMax,
                endMin, endMax, listener);
        dialogFragment.show(fragmentManager, "RangeDialogFragment");
    }

    /**
     * Called for every change of either wheel; only start wheel changes have an effect.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mStartView)
        {
            int index = mStartView.getCurrentItem();
            String value = ((NumericWheelAdapter)mStartView.getViewAdapter()).getItemText(index).toString();
            int startValue = Integer.parseInt(value);

            // Rebuilds the end wheel from the new start value up to endMax and jumps to its first
            // item, so any earlier end choice is dropped: moving the start to 30 leaves the end on
            // 30.
            NumericWheelAdapter endAdapter =  new NumericWheelAdapter(context, startValue, endMax);
            endAdapter.setTextSize(16);
            mEndView.setViewAdapter(endAdapter);
            mEndView.setVisibleItems(5);

            mEndView.setCurrentItem(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment gets a bundle here, and its keys must match
        // onSaveInstanceState. The listener and the string arrays are not among them.
        if (savedInstanceState != null) {
            valueStart = savedInstanceState.getInt("valueStart");
            valueEnd = savedInstanceState.getInt("valueEnd");
            titleResId = savedInstanceState.getInt("titleResId");
            unitResId = savedInstanceState.getInt("unitResId");
            startMin = savedInstanceState.getInt("startMin");
            startMax = savedInstanceState.getInt("startMax");
            endMin = savedInstanceState.getInt("endMin");
            endMax = savedInstanceState.getInt("endMax");
            mWheelType = (WheelDialogFragment.WheelMode) savedInstanceState.getSerializable("wheelType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("valueStart", valueStart);
        outState.putInt("valueEnd", valueEnd);
        outState.putInt("titleResId", titleResId);
        outState.putInt("unitResId", unitResId);
        outState.putInt("startMin", startMin);
        outState.putInt("startMax", startMax);
        outState.putInt("endMin", endMin);
        outState.putInt("endMax", endMax);
        outState.putSerializable("wheelType", mWheelType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.select_range_dialog, container);

        // 去掉标题栏并设置透明背景
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Injection must precede initView, which writes to the injected title, unit and wheel
        // views.
        ViewUtils.inject(this, rootView);
        context = getActivity();

        initView();
        return rootView;
    }

    /**
     * In WT_NONE neither case runs, and the listener receives two empty strings.
     */
    @OnClick(R.id.btn_ok)
    public void onOkClick(View v) {

        int startIndex = mStartView.getCurrentItem();
        int endIndex = mEndView.getCurrentItem();

        String start = "";
        String end = "";
        switch (mWheelType)
        {
            case WT_RANGE:
                start = ((NumericWheelAdapter) mStartView.getViewAdapter()).getItemText(startIndex).toString();
                end = ((NumericWheelAdapter) mEndView.getViewAdapter()).getItemText(endIndex).toString();
                break;
            case WT_STRS:
                start = ((ArrayWheelAdapter<String>) mStartView.getViewAdapter()).getItemText(startIndex).toString();
                end = ((ArrayWheelAdapter<String>) mEndView.getViewAdapter()).getItemText(endIndex).toString();
                break;
        }
        // A dialog recreated by the framework has no listener, so OK then only dismisses.
        if (mInputListener != null)
            mInputListener.onValuesChosen(start, end);

        // dismissAllowingStateLoss lets the dismissal go through even after the host's state was
        // saved; any exception it throws is swallowed.
        try {
            dismissAllowingStateLoss();
        }
        catch (Exception ex) {}
    }

    /**
     * setTitle and setUnit need the injected views, so they work only after onCreateView.
     */
    public void setTitle(int titleResId)
    {
        mDialogTitleView.setText(getText(titleResId));
    }

    public void setUnit(int unitResId)
    {
        rangeUnitTv.setText(getText(unitResId));
    }
}
