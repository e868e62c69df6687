/*
 * Lets the user pick a province and then one of its cities on two wheels, and reports both names
 * to a listener. initView loads the province list and the province-to-cities map from AreaUtils,
 * fills the province wheel and places both wheels on the caller's names. Only then does it
 * register this fragment as the change listener of both wheels. From then on, a province change
 * rebuilds the city wheel and falls back to its first city, and a city change rereads the city
 * name. OK sends mCurrentProviceName and mCurrentCityName and closes.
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
import com.quasavex.wh.utils.AreaUtils;
import com.quasavex.wh.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

@SuppressLint("ValidFragment")
public class CityDialogFragment extends DialogFragment implements OnWheelChangedListener {

    private Context context;

    protected String[] mProvinceDatas;
    /**
     * Replaced by the AreaUtils map in initProvinceDatas; updateCities looks it up with the
     * province name under the wheel.
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * Hold the caller's names until setup, then the names under the wheels; these are what
     * onOkClick reports.
     */
    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    private boolean scrolling = false;

    @ViewInject(R.id.number_picker_province)
    private WheelView mViewProvince;

    @ViewInject(R.id.number_picker_city)
    private WheelView mViewCity;


    private View rootView;

    private CityInputListener mInputListener;

    public CityDialogFragment() {
    }

    public CityDialogFragment(String provinceName, String cityName, CityInputListener listener) {
        super();

        this.mCurrentProviceName = provinceName;
        this.mCurrentCityName = cityName;
        this.mInputListener = listener;
    }

    public interface CityInputListener {
        void onCitySelected(String province, String city);
    }

    private void initView() {

        initProvinceDatas();

        UiUtils.styleWheel(mViewProvince);
        UiUtils.styleWheel(mViewCity);

        ArrayWheelAdapter<String> adapterProvince = new ArrayWheelAdapter<String>(context, mProvinceDatas);
        adapterProvince.setTextSize(16);
        mViewProvince.setViewAdapter(adapterProvince);
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);

        setCurIndexInView();

        // Listeners are added after setCurIndexInView so placing the wheels does not fire
        // onChanged and overwrite the caller's names.
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
    }

    /**
     * Matches the caller's province and city by trimmed text. If both match, both wheels are
     * placed and the method returns with the caller's names kept. If the province matches but the
     * city does not, or no province matches, updateCities runs and takes the province under the
     * wheel with its first city; a known province with an unknown city therefore yields that
     * province's first city.
     */
    private void setCurIndexInView() {
        boolean bOutOfArea = false;
        ArrayWheelAdapter<String> provinceAdapter = (ArrayWheelAdapter<String>) mViewProvince.getViewAdapter();

        for (int i = 0; i != provinceAdapter.getItemsCount(); ++i) {
            String _proviceName = provinceAdapter.getItemText(i).toString();
            if (mCurrentProviceName != null && mCurrentProviceName.trim().equals(_proviceName.trim())) {
                mViewProvince.setCurrentItem(i);

                String[] cities = mCitisDatasMap.get(mCurrentProviceName);
                // A province with no entry in the map gets one blank city row, so the city wheel
                // still has an item to show.
                if (cities == null) {
                    cities = new String[]{""};
                }

                ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(context, cities);
                cityAdapter.setTextSize(16);
                mViewCity.setViewAdapter(cityAdapter);

                for (int j = 0; j != cityAdapter.getItemsCount(); ++j) {
                    String _cityName = cityAdapter.getItemText(j).toString();
                    if (mCurrentCityName != null && mCurrentCityName.trim().equals(_cityName.trim())) {
                        mViewCity.setCurrentItem(j);
                        return;
                    }
                }
                bOutOfArea = true;
                break;
            }
        }

        if (!bOutOfArea) {
            updateCities();
        }

        if (bOutOfArea) {
            updateCities();
        }
    }


    /**
     * 地区选择
     */
    public static void showDialog(String provinceName,
                                  String cityName,
                                  FragmentManager manager,
                                  CityInputListener listener) {
        new CityDialogFragment(provinceName, cityName, listener).show(manager, "CityDialogFragment");
    }


    /**
     * Reads the city under the wheel from the wheel's own adapter, which also holds the blank row
     * of a province with no entry in the map.
     */
    private void updateAreas() {
        int curPos = mViewCity.getCurrentItem();

        String curCity = ((ArrayWheelAdapter<String>) mViewCity.getViewAdapter()).getItemText(curPos).toString();

        mCurrentCityName = curCity;

    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // Indexing mProvinceDatas by wheel position works because the province adapter was built
        // from that same array.
        int curPos = mViewProvince.getCurrentItem();

        mCurrentProviceName = mProvinceDatas[curPos];

        String[] cities = mCitisDatasMap.get(mCurrentProviceName);

        if (cities == null) {
            cities = new String[]{""};
        }

        ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(context, cities);
        cityAdapter.setTextSize(16);
        mViewCity.setViewAdapter(cityAdapter);
        // Resetting to the first city and calling updateAreas keeps mCurrentCityName in step with
        // the new list, or blank for a province with no cities.
        mViewCity.setCurrentItem(0);

        updateAreas();
    }


    protected void initProvinceDatas() {
        mProvinceDatas = AreaUtils.getProvinceNameArray();
        mCitisDatasMap = AreaUtils.getCitiesByProvince();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.change_dialog_city, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ViewUtils.inject(this, rootView);
        this.context = this.getActivity();
        initView();
        return rootView;
    }

    @OnClick(R.id.btn_ok)
    public void onOkClick(View view) {
        // Reports the names before dismissing; a dismissal exception is swallowed.
        if (mInputListener != null) {
            mInputListener.onCitySelected(mCurrentProviceName, mCurrentCityName);
        }

        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {

        }

    }


}
