/*
 * Presents year, month, day and hour wheels that open on today's date, and reports the chosen
 * moment through AppManager under the tag "datetime". initYearDatas builds fifty years starting at
 * the current one plus twelve months, updateHours fills twenty-four hours, and updateDays sizes
 * the day list from the selected year and month. The fragment listens to its own wheels: a year or
 * month change reruns updateHours and then updateDays, so the day list follows the month shown.
 * Confirm reads all four wheels, formats the result and closes the activity; cancel closes without
 * reporting.
 */
package com.brinolix.fragment;

import android.view.View;
import android.widget.Button;

import com.brinolix.R;
import com.brinolix.common.AppManager;
import com.brinolix.view.wheel.OnWheelChangedListener;
import com.brinolix.view.wheel.WheelView;
import com.brinolix.view.wheel.adapters.ArrayWheelAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 选择时间界面
 */

public class SelectTimeFragment extends BaseFragment implements OnWheelChangedListener {
    private View mPopView;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hour;
    private Button mBtnConfirm;
    private Button bt_cancle;
    /**
     * Working values that are first set from the calendar and then from the wheels. day is also
     * the value updateDays searches for when it positions the day wheel.
     */
    private int year;
    private int month;
    private int day;
    private int hour = 0;
    private int minute = 0;
    /**
     * Indexes that place the wheels. yearCurrent is only ever 0, because the year list starts at
     * the current year.
     */
    private int yearCurrent;
    private int monthCurrent;
    private int dayCurrent;

    //大月份
    private String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
    private String[] years;
    private String[] days;
    private String[] months;
    /**
     * Filled with "0" to "23" in updateHours.
     */
    private String[] hours = new String[24];

    //小月份
    private String[] months_little = {"4", "6", "9", "11"};

    @Override
    protected int getContentResId() {
        return R.layout.fragment_select_time;
    }

    @Override
    protected void initView(View v) {
        setUpViews(v);
        // 先填轮子再加监听，首次填充不触发 onChanged，打开时停在今天
        setUpData();
        setUpListener();
    }

    private void setUpViews(View view) {
        mPopView = view.findViewById(R.id.ll_pop);
        wv_year = (WheelView) view.findViewById(R.id.wv_year);
        wv_month = (WheelView) view.findViewById(R.id.wv_month);
        wv_day = (WheelView) view.findViewById(R.id.wv_day);
        wv_hour = (WheelView) view.findViewById(R.id.wv_hour);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        bt_cancle = (Button) view.findViewById(R.id.bt_cancle);

    }

    private void setUpListener() {
        mPopView.setOnClickListener(this);
        // 添加change事件
        wv_year.addChangingListener(this);
        // 添加change事件
        wv_month.addChangingListener(this);
        // 添加change事件
        wv_day.addChangingListener(this);
        // 添加change事件
        wv_hour.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
        bt_cancle.setOnClickListener(this);

    }

    /**
     * Any exception during setup is printed and swallowed, so the screen still opens.
     */
    private void setUpData() {
        try {
            initYearDatas();
            wv_year.setViewAdapter(new ArrayWheelAdapter(getActivity(), years));
            wv_year.setCurrentItem(yearCurrent);
            wv_year.setVisibleItems(7);
            wv_month.setVisibleItems(7);
            // updateHours fills the hour wheel and updateDays fills the day wheel.
            updateHours();
            updateDays();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initYearDatas() {
        try {
            // 获取当前时间
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            year = calendar.get(Calendar.YEAR);
            // Calendar的月份从0开始
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DATE);
            //初始化年份数组，从当前年份开始共50年
            years = new String[50];
            for (int i = 0; i < 50; i++) {
                years[i] = (year + i) + "";
                // Every pass sets the same index 0. For a current year Y the list reads Y, Y+1 up
                // to Y+49.
                yearCurrent = 0;
            }
            //初始化月份数组
            months = new String[12];
            for (int i = 1; i <= 12; i++) {
                months[i - 1] = i + "";
                // The parsed item is compared with the current month, so in month 3 monthCurrent
                // becomes 2 and the wheel opens on "3".
                if (month == Integer.parseInt(months[i - 1])) {
                    monthCurrent = i - 1;
                }
            }
            // The month wheel is filled here rather than in setUpData, so initYearDatas must run
            // before updateDays reads months.
            wv_month.setViewAdapter(new ArrayWheelAdapter(getActivity(), months));
            wv_month.setCurrentItem(monthCurrent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateHours() {
        try {
            // Rebuilds the hour list and resets the day wheel to index 0; the day list itself is
            // rebuilt only in updateDays.
            for (int i = 0; i < 24; i++) {
                hours[i] = i + "";
            }
            wv_hour.setViewAdapter(new ArrayWheelAdapter(getActivity(), hours));
            wv_hour.setVisibleItems(7);
            wv_day.setCurrentItem(0);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void updateDays() {
        try {
            // The selected year and month are read from the wheels, so their adapters must already
            // be set. If an exception is thrown before the adapter line below, it is printed and
            // the day wheel keeps its previous list.
            year = Integer.valueOf(years[wv_year.getCurrentItem()]);
            month = Integer.valueOf(months[wv_month.getCurrentItem()]);

            List<String> list_big = Arrays.asList(months_big);
            List<String> list_little = Arrays.asList(months_little);

            // 判断大小月及是否闰年,用来确定"日"的数据
            if (list_big.contains(String.valueOf(month))) {
                days = new String[31];
                for (int i = 1; i <= days.length; i++) {
                    days[i - 1] = i + "";
                    // When day fits the month, dayCurrent becomes its index. When it does not, for
                    // example day 31 in a 30-day month, dayCurrent keeps its previous value.
                    if (day == Integer.parseInt(days[i - 1])) {
                        dayCurrent = i - 1;
                    }
                }
            } else if (list_little.contains(String.valueOf(month))) {
                days = new String[30];
                for (int i = 1; i <= days.length; i++) {
                    days[i - 1] = i + "";
                    if (day == Integer.parseInt(days[i - 1])) {
                        dayCurrent = i - 1;
                    }
                }
            } else {
                // Leap rule: divisible by 4 but not by 100, or divisible by 400. A year divisible
                // by 400 gets 29 days, while one divisible by 100 but not 400 gets 28.
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                    days = new String[29];
                    for (int i = 1; i <= days.length; i++) {
                        days[i - 1] = i + "";
                        if (day == Integer.parseInt(days[i - 1])) {
                            dayCurrent = i - 1;
                        }
                    }
                } else {
                    days = new String[28];
                    for (int i = 1; i <= days.length; i++) {
                        days[i - 1] = i + "";
                        if (day == Integer.parseInt(days[i - 1])) {
                            dayCurrent = i - 1;
                        }
                    }
                }
            }
            wv_day.setViewAdapter(new ArrayWheelAdapter(getActivity(), days));
            wv_day.setVisibleItems(7);
            // day is re-read from whichever item the day wheel is on before dayCurrent is applied,
            // so the next rebuild searches for this value rather than the one just positioned.
            // When updateHours has just put the wheel on index 0, this reads "1", and the next
            // rebuild places the wheel on day 1.
            day = Integer.valueOf(days[wv_day.getCurrentItem()]);
            wv_day.setCurrentItem(dayCurrent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * setUpListener registers this on all four wheels. Only year and month changes do any work;
     * day and hour are read only when confirm is pressed.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Year and month changes reset the day wheel to the first item (updateHours), then rebuild
        // the day list for that month (updateDays).
        if (wheel == wv_year) {
            updateHours();
            updateDays();
        } else if (wheel == wv_month) {
            updateHours();
            updateDays();
        } else if (wheel == wv_day) {
        } else if (wheel == wv_hour) {
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap inside the popup container is consumed and does nothing.
            case R.id.ll_pop:
                break;
            case R.id.btn_confirm:
                showSelectedResult();
                break;
            case R.id.bt_cancle:
                getActivity().finish();
                break;
            default:
                break;
        }
    }


    private void showSelectedResult() {
        // The result has no zero padding and minutes fixed at 00. For example, year Y, month 3,
        // day 5 and hour 9 give "Y-3-5 9:00", which is passed with the tag "datetime" before the
        // activity closes.
        year = Integer.valueOf(years[wv_year.getCurrentItem()]);
        month = Integer.valueOf(months[wv_month.getCurrentItem()]);
        day = Integer.valueOf(days[wv_day.getCurrentItem()]);
        hour = Integer.valueOf(hours[wv_hour.getCurrentItem()]);
        String result = year + "-" + month + "-" + day + " " + hour + ":00";
        AppManager.getInstance().update(result, "datetime");
        getActivity().finish();
    }


}
