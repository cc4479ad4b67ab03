/*
 * Shows a dialog of wheel pickers for year, month, day, hour and, if enabled, minute, starting
 * from a Calendar, and reports the chosen values through OnDateSetListener when confirm is
 * pressed. The constructor only stores the starting values, size and title. onCreate inflates the
 * layout, builds a NumericWheelAdapter or MinuteWheelAdapter for each wheel and selects the
 * starting items. Changes on the year or month wheel rebuild the day adapter so its length fits
 * the month. setMinuteEnabled and setShowMinutesIn15 are read only in onCreate, so they must be
 * called before the dialog is created.
 */
package com.torsanor.afccutil.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsanor.afccutil.AppResources;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateWheelDialog extends Dialog implements View.OnClickListener{
	private static int themeResId = AppResources.Style.myDialog;
	private boolean isUpdating=false; //正在更新
	
	private Context context=null;
	public Button spareButton=null;
	public Button spareButton2=null;
	private NumericWheelAdapter	yearAdapter=null,monthAdapter=null,dayAdapter=null;
	private NumericWheelAdapter hourAdapter=null;
	private MinuteWheelAdapter minuteAdapter = null;
	private Button confirmButton = null,cancelButton=null;
	/**
	 * month is held 1-based and hour runs 0–23. These values set the starting wheel positions, and
	 * day is reused as the selected day each time the day adapter is rebuilt.
	 */
	private int year = 0,month = 0,day = 0,hour = 0, minute = 0;
	private int spareValue = 0 ;

	private WheelView monthView=null,yearView=null,
            dayView=null,hourView=null,minuteView=null;

	private String title;
	private TextView titleView = null;

	private OnDateSetListener dateSetListener;

	private boolean minuteEnabled = true; // 是否含有分钟
	private boolean show15Minutes = false; // 显示15分钟间隔时间
	
	private LinearLayout dateSelectLayout = null;
	private LinearLayout minsLayout = null;
	private int width,height; //dialog的宽高
	
	public interface OnDateSetListener {

		void onDateSet(int year, int monthOfYear, int dayOfMonth,int hor,int min);
	}
	
	public DateWheelDialog(Context context, OnDateSetListener date) {
		// Starts at the current date and time with width and height 0, so onCreate sizes the wheel
		// area 0 wide and 0/3+10 = 10 high, and the title is null.
		this(context, date, Calendar.getInstance(), 0, 0, null);
	}
	
	public DateWheelDialog(Context context, OnDateSetListener callBack, Calendar calendar, int wid, int hei, String titless) {
		super(context, themeResId);
		this.context = context;
		this.dateSetListener = callBack;
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives the 1–12 value the month wheel shows.
		// onClick subtracts 1 again before calling the listener.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		this.width = wid;
		this.title = titless;
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		this.height = hei;
	}
	
	public DateWheelDialog(Context context,  String birthDate) {
		super(context, themeResId);
		this.context = context;
	}
	
	public void setMinuteEnabled(boolean isMinuteEnable) {
		minuteEnabled = isMinuteEnable;
	}
	
	public void setShowMinutesIn15(boolean showMinuteIn15Time) {
		show15Minutes = showMinuteIn15Time;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.Layout.date_select_wheel);
		confirmButton = (Button) findViewById(AppResources.Id.confirm_btn);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(AppResources.Id.cancel_btn);
		cancelButton.setOnClickListener(this);
		
		dateSelectLayout = (LinearLayout) findViewById(AppResources.Id.date_selelct_layout);
		LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(width, height/3+10); // 高度取传入高度的1/3再加10
		dateSelectLayout.setLayoutParams(lparams_hours);
		minsLayout = (LinearLayout) findViewById(AppResources.Id.mins_ll);
		
		titleView = (TextView) findViewById(AppResources.Id.diaolog_title_tv);
		titleView.setText(title);
	
		yearView = (WheelView) findViewById(AppResources.Id.year);
		monthView = (WheelView) findViewById(AppResources.Id.month);
		dayView = (WheelView) findViewById(AppResources.Id.day);
		hourView = (WheelView) findViewById(AppResources.Id.hours);
		minuteView = (WheelView) findViewById(AppResources.Id.mins);
		
		if (!minuteEnabled) {
			minsLayout.setVisibility(View.GONE);
		}
		
		// Attached only to the year and month wheels, because month length and leap years depend
		// on both.
		OnWheelChangedListener listener = new OnWheelChangedListener()
		{
		 @Override
		 public void onChanged(WheelView wheel, int oldValue, int newValue)
		 {
			if (!isUpdating)
			{
				updateDayAdapter(yearView, monthView, dayView);
			}
		 }
		};

		monthView.addChangedListener(listener);
		yearView.addChangedListener(listener);
		// set current time

		// year
		yearAdapter = new NumericWheelAdapter(1900, year);
		yearView.setAdapter(yearAdapter);
		// Year items run from 1900 up to the starting year, so the index is the offset from 1900.
		// For 2024 the wheel has 125 items and starts at index 124, and later years cannot be
		// picked.
		int cc = year - 1900;
		yearView.setCurrentItem(cc);
		yearView.setVisibleItems(5); // Number of items

		// month
		monthAdapter = new NumericWheelAdapter(1, 12, "%02d");
		monthView.setAdapter(monthAdapter);
		monthView.setCurrentItem(month - 1);
		monthView.setCyclic(false);
		monthView.setVisibleItems(5);

		// day
		updateDayAdapter(yearView, monthView, dayView);
		dayView.setCyclic(false);
		dayView.setVisibleItems(5);
		
		// hour
		hourAdapter = new NumericWheelAdapter(0, 23, "%02d");
		hourView.setAdapter(hourAdapter);
		hourView.setCurrentItem(hour);
		hourView.setCyclic(false);
		hourView.setVisibleItems(5);
		
		// minute 分钟
		if (minuteEnabled) {
			minuteAdapter = new MinuteWheelAdapter(0, 59, "%02d");
			minuteView.setAdapter(minuteAdapter);
			minuteView.setCyclic(false);
			minuteView.setVisibleItems(5);
			
			// In 15-minute mode MinuteWheelAdapter has four items, 00, 15, 30 and 45, so the
			// minute is rounded down to its quarter: 37/15 = 2 selects "30".
			if (show15Minutes) { // 分钟间隔为15分钟
				minuteAdapter.setShow15Times(true);
				minuteView.setCurrentItem(minute/15);
			} else {
				minuteView.setCurrentItem(minute);
			}
		}
	}
  
	private void updateDayAdapter(WheelView year, WheelView month, WheelView day){
		final String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
		final String months_little[] = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		// 判断大小月及是否闰年,用来确定"日"的数据
		int year_num = year.getCurrentItem() + 1900;
		if (list_big.contains(String.valueOf(month.getCurrentItem() + 1))) {
			dayAdapter = new NumericWheelAdapter(1, 31, "%02d");
		} else if (list_little.contains(String.valueOf(month.getCurrentItem() + 1))) {
			dayAdapter = new NumericWheelAdapter(1, 30, "%02d");
		} else {
			// Gregorian leap rule: 2024 and 2000 give February 29 days, and 1900 gives 28.
			if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
				dayAdapter = new NumericWheelAdapter(1, 29, "%02d");
			else
				dayAdapter = new NumericWheelAdapter(1, 28, "%02d");
		}
		dayView.setAdapter(dayAdapter);
		
		// After each rebuild, selects the stored day at index day minus 1.
		dayView.setCurrentItem(this.day - 1);
	}
	
	
	@Override
	public void onClick(View view) {
		// Reads each adapter's getCurrentValue, which holds the text last produced by its getItem.
		// Formatted strings such as "07" parse back to 7 with Integer.valueOf, and the month is
		// shifted back to 0-based.
		if (view.getId() == AppResources.Id.confirm_btn) {
			if (minuteEnabled) {
				dateSetListener.onDateSet(Integer.valueOf(yearAdapter.getCurrentValue()),
						Integer.valueOf(monthAdapter.getCurrentValue()) - 1,
						Integer.valueOf(dayAdapter.getCurrentValue()),
						Integer.valueOf(hourAdapter.getCurrentValue()),
						Integer.valueOf(minuteAdapter.getCurrentValue()));
			} else {
				// With minutes disabled, onCreate never creates the minute adapter, so this branch
				// passes 0 instead of reading it.
				dateSetListener.onDateSet(Integer.valueOf(yearAdapter.getCurrentValue()),
						Integer.valueOf(monthAdapter.getCurrentValue()) - 1,
						Integer.valueOf(dayAdapter.getCurrentValue()),
						Integer.valueOf(hourAdapter.getCurrentValue()),0);
			}
			dismiss();
		} else if (view.getId() == AppResources.Id.cancel_btn) {
			dismiss();
		}
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
