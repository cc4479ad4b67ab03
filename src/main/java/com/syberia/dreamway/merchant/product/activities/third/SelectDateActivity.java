/*
 * Lets the user pick several departure dates between two times passed in as millisecond extras.
 * The chosen dates are returned as a long array when the screen is left by back. initData bounds
 * the calendar and restores earlier choices that still fall inside the range, or selects the start
 * day if none were passed. onBackPressed writes the result before the activity finishes.
 */
package com.syberia.dreamway.merchant.product.activities.third;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;
import com.syberia.dreamway.base.BaseActivity;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.torsanor.afccutil.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 选择发团日期的界面，使用CalendarPickerView进行多选
 */
public class SelectDateActivity extends BaseActivity {
    private final String TAG = SelectDateActivity.class.getSimpleName();
    public static final String EXTRA_START_TIME = "start_time";//开始日期
    public static final String EXTRA_END_TIME = "end_time";//结束日期
    public static final String TAG_SELECT_DATE = "tag_select_date";//日期选择的Tag


    private CalendarPickerView calendarView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_date;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.common_main_header_tv_title)).setText("发团日期");
        calendarView = (CalendarPickerView) findViewById(R.id.activity_select_date_cpv_calendar);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Missing extras default to 0, the epoch, for both bounds.
        long startTime = intent.getLongExtra(EXTRA_START_TIME, 0);
        long endTime = intent.getLongExtra(EXTRA_END_TIME, 0);
        long[] dates = intent.getLongArrayExtra(TAG_SELECT_DATE);//已经选择过的时间

        calendarView.setDecorators(Collections.<CalendarCellDecorator>emptyList());

        Calendar nextYear = Calendar.getInstance();
        //可选范围截止到结束日期的后一天
        nextYear.setTimeInMillis(endTime);
        // nextYear ends up one day after endTime; an endTime at midnight on the 10th gives a bound
        // at midnight on the 11th. The same value is the upper limit for restoring earlier dates
        // below.
        nextYear.add(Calendar.DAY_OF_MONTH, 1);
        LogUtil.verbose(TAG, "startTime:" + startTime + "\n" + "endTime" + endTime);//以供调试

        CalendarPickerView.FluentInitializer selector = calendarView.init(
                new Date(startTime),
                new Date(nextYear.getTimeInMillis()))
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE);//设置成MULTIPLE
        if (dates != null) {//传递了的时候
            ArrayList<Date> days = new ArrayList<>();
            for (long d : dates) {
                // Earlier dates before startTime or after that bound are dropped before they reach
                // the picker.
                if (d < startTime || d > nextYear.getTimeInMillis()) {/*不在时间段内，忽略*/
                } else {
                    days.add(new Date(d));
                }
            }
            selector.withSelectedDates(days);
        } else {//默认选中开始日期
            selector.withSelectedDate(new Date(startTime));
        }

    }

    @Override
    public void onBackEvent(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Must come before super.onBackPressed, which finishes the activity, so the result goes
        // with it.
        saveSelectedDates();//点击back按钮的时候，返回时间值
        super.onBackPressed();
    }

    private void saveSelectedDates() {
        Intent intent = new Intent();
        List<Date> selectedDates = calendarView.getSelectedDates();
        // The result is always RESULT_OK. With nothing selected, the intent carries no
        // TAG_SELECT_DATE extra, so the caller reads null.
        if (selectedDates.size() != 0) {
            long[] dates = new long[selectedDates.size()];
            for (int i = 0; i < selectedDates.size(); i++) {
                dates[i] = selectedDates.get(i).getTime();
            }
            intent.putExtra(TAG_SELECT_DATE, dates);
        }
        setResult(RESULT_OK, intent);
    }
}
