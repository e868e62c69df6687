/*
 * Lets the user pick a date on three wheels (year, month and day) and hands the chosen numbers to
 * a listener. The caller's date is kept in fields; onCreateView injects the wheels, takes the host
 * activity as context and calls initView. initView fills the year wheel from a resource range, the
 * month wheel with 1 to 12 and the day wheel with the given month's days, then selects the given
 * date before any listener is attached. After that, moving the month wheel, or the year wheel
 * while February is selected, rebuilds the day wheel. OK turns the three wheel positions back into
 * numbers, reports them and closes.
 */
package com.quasavex.wh.fragment.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quasavex.wh.R;
import com.quasavex.wh.utils.DateUtils;
import com.quasavex.wh.utils.UiUtils;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

@SuppressLint("ValidFragment")
public class BirthdayDialogFragment extends DialogFragment {

    /**
     * True while the year or month wheel is being dragged, so the day wheel is rebuilt once when
     * the drag ends rather than on every step.
     */
    private boolean scrolling = false;
    private View rootView;
    private Context context;
    /**
     * First year of the year wheel, set in initView; onOkClick adds the year wheel's index to it.
     */
    private int startYear;

    @ViewInject(R.id.number_picker_year)
    private WheelView yearView;

    @ViewInject(R.id.number_picker_month)
    private WheelView monthView;

    @ViewInject(R.id.number_picker_day)
    private WheelView dayView;

    /**
     * Initial date from the caller, month 1-based; values outside a wheel's range are not rejected
     * but pushed to that wheel's first or last item when selected.
     */
    private int year;
    private int month;
    private int day;

    private BirthdayInputListener mInputListener;


    public BirthdayDialogFragment() {
    }

    public BirthdayDialogFragment(int year,
                                  int month,
                                  int day,
                                  BirthdayInputListener inputListener) {
        this();
        this.year = year;
        this.month = month;
        this.day = day;
        this.mInputListener = inputListener;
    }

    /**
     * 日期设置
     */
    public static void showDialog(int year,
                                  int month,
                                  int day,
                                  FragmentManager manager,
                                  BirthdayInputListener inputListener) {
        new BirthdayDialogFragment(year,
                month,
                day,
                inputListener).show(manager, "BirthdayDialogFragment");
    }

    private void initView() {
        UiUtils.styleWheel(yearView);
        UiUtils.styleWheel(monthView);
        UiUtils.styleWheel(dayView);

        startYear = context.getResources().getInteger(R.integer.birthday_year_start);
        int endYear = context.getResources().getInteger(R.integer.birthday_year_end);

        //年
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(context,
                startYear,
                endYear);
        numericWheelAdapter.setTextSize(16);
        yearView.setViewAdapter(numericWheelAdapter);

        //月
        numericWheelAdapter = new NumericWheelAdapter(context, 1, 12);
        numericWheelAdapter.setTextSize(16);
        monthView.setViewAdapter(numericWheelAdapter);

        //日
        int curMaxDay = DateUtils.getDaysInMonth(year, month);
        numericWheelAdapter = new NumericWheelAdapter(context, 1, curMaxDay);
        numericWheelAdapter.setTextSize(16);
        dayView.setViewAdapter(numericWheelAdapter);


        // Selection happens before the listeners below are added, so setting these items cannot
        // trigger updateDays, which would reset the day to the first item.
        setCurYearInView();
        setCurMonthInView();
        setCurDayInView();


        // The year wheel shares the month wheel's listeners, but rebuilds the days only while
        // February is selected, the one month whose length depends on the year.
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                // Month index 1 is February because the month adapter starts at 1. A finished
                // month drag always rebuilds the days; a finished year drag does so only while
                // February is selected.
                if (wheel == monthView || monthView.getCurrentItem() == 1) {
                    updateDays();
                }
            }
        };
        monthView.addScrollingListener(scrollListener);
        yearView.addScrollingListener(scrollListener);
        OnWheelChangedListener changedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // During a drag this does nothing and leaves the rebuild to onScrollingFinished;
                // changes made without a drag rebuild at once.
                if (!scrolling && (wheel == monthView || monthView.getCurrentItem() == 1)) {
                    updateDays();
                }
            }
        };
        monthView.addChangingListener(changedListener);
        yearView.addChangingListener(changedListener);

    }

    /**
     * Picks the day item: a day below 1 selects the first item, a day past the month's length
     * selects the last (day 31 in a 30-day month selects 30), and a day in range is found by
     * matching item text. If no item text matches, index stays -1 and the wheel is left unchanged.
     */
    private void setCurDayInView() {
        int curDay = day;
        int curMaxDay = DateUtils.getDaysInMonth(year, month);
        int index = 0;
        NumericWheelAdapter numericWheelAdapter = (NumericWheelAdapter) dayView.getViewAdapter();

        if (curDay >= 1) {
            if (curDay <= curMaxDay) {
                index = -1;
                for (int i = 0; i != numericWheelAdapter.getItemsCount(); ++i) {
                    String _day = numericWheelAdapter.getItemText(i).toString();
                    if (curDay == Integer.parseInt(_day)) {
                        index = i;
                        break;
                    }
                }
            } else {
                index = numericWheelAdapter.getItemsCount() - 1;
            }
        }

        if (index >= 0 && index <= numericWheelAdapter.getItemsCount() - 1) {
            dayView.setCurrentItem(index);
        }
    }

    /**
     * Same rule as for the day: month 0 selects January at index 0, month 13 selects December at
     * index 11.
     */
    private void setCurMonthInView() {
        int index = 0;
        NumericWheelAdapter numericWheelAdapter = (NumericWheelAdapter) monthView.getViewAdapter();
        if (month >= 1) {
            if (month <= 12) {
                index = -1;
                for (int i = 0; i != numericWheelAdapter.getItemsCount(); ++i) {
                    String _month = numericWheelAdapter.getItemText(i).toString();
                    if (month == Integer.parseInt(_month)) {
                        index = i;
                        break;
                    }
                }
            } else {
                index = numericWheelAdapter.getItemsCount() - 1;
            }
        }
        if (index >= 0 && index <= numericWheelAdapter.getItemsCount() - 1) {
            monthView.setCurrentItem(index);
        }
    }

    /**
     * Applies the same rule against the resource range: a year before the start selects the first
     * item, a year after the end selects the last.
     */
    private void setCurYearInView() {
        int index = 0;
        int beginYear = context.getResources().getInteger(R.integer.birthday_year_start);
        int endYear = context.getResources().getInteger(R.integer.birthday_year_end);
        NumericWheelAdapter numericWheelAdapter = (NumericWheelAdapter) yearView.getViewAdapter();
        if (year >= beginYear) {
            if (year <= endYear) {
                index = -1;
                for (int i = 0; i != numericWheelAdapter.getItemsCount(); ++i) {
                    String _year = numericWheelAdapter.getItemText(i).toString();
                    if (year == Integer.parseInt(_year)) {
                        index = i;
                        break;
                    }
                }
            } else {
                index = numericWheelAdapter.getItemsCount() - 1;
            }
        }
        if (index >= 0 && index <= numericWheelAdapter.getItemsCount() - 1) {
            yearView.setCurrentItem(index);
        }
    }

    /**
     * Reads year and month from the text under each wheel, rebuilds the day wheel for that month
     * and moves it to day 1, so any earlier day choice is dropped.
     */
    private void updateDays() {

        int curYear = Integer.parseInt(
                ((NumericWheelAdapter) yearView.getViewAdapter())
                        .getItemText(yearView.getCurrentItem())
                        .toString());

        int curMonth = Integer.parseInt(
                ((NumericWheelAdapter) monthView.getViewAdapter())
                        .getItemText(monthView.getCurrentItem())
                        .toString());

        int curMaxDays = DateUtils.getDaysInMonth(curYear, curMonth);
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(context, 1, curMaxDays);
        numericWheelAdapter.setTextSize(16);
        dayView.setViewAdapter(numericWheelAdapter);
        dayView.setCurrentItem(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.birthday_dialog, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ViewUtils.inject(this, rootView);
        // context must be set before initView, which reads resources and builds adapters with it.
        this.context = this.getActivity();
        initView();
        return rootView;
    }

    @OnClick(R.id.btn_ok)
    public void onOkClick(View view) {
        // Positions are turned into values directly; this holds because each adapter is a run of
        // consecutive numbers starting at startYear or 1. For example, year index 5 with a start
        // year of 1950 gives 1955.
        int _year = yearView.getCurrentItem() + startYear;
        int _month = monthView.getCurrentItem() + 1;
        int _day = dayView.getCurrentItem() + 1;


        // The listener is called before dismissal, and any exception from dismissing is swallowed.
        if (mInputListener != null) {
            mInputListener.onDateSelected(_year, _month, _day);
        }

        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {

        }

    }

    public interface BirthdayInputListener {
        void onDateSelected(int year, int month, int day);
    }

}
