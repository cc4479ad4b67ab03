package com.torsanor.afccutil.wheelview;

/**
 * 
 * 分钟 Numeric Wheel adapter.
 */
public class MinuteWheelAdapter implements WheelAdapter {
	
	/** The default max value */
	public static final int DEFAULT_MAX_VALUE = 9;
	
	/** The default min value */
	private static final int DEFAULT_MIN_VALUE = 0;
	//最小值
	private int minValue;
	//最大值
	private int maxValue;


	private boolean show15Times = false;
	private double spareDoubleA;
	private double spareDoubleB;
	
	// format
	//格式
	private String format;
	private String currentValue = null;
	private String[] itemsCache = new String[215];

	/**
	 * Constructor
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 */
	public MinuteWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/**
	 * Constructor
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 * @param format the format string
	 */
	public MinuteWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}
	
	/**
	 * Switches both the item count and the value returned at each index.
	 */
	public void setShow15Times(boolean isShow15Times) {
		this.show15Times = isShow15Times;
	}

	@Override
	public String getItem(int index) {
		// Both modes record the returned text as currentValue. Indexes outside the item count
		// return null.
		if (show15Times) {
			if (index >= 0 && index < getItemsCount()) {
				//integer 整型
				int value = minValue + (index * 15);
				String item = format!=null ? String.format(format, value) : Integer.toString(value);

				this.currentValue = item;
				setCurrentValue(currentValue);
				return item;
			}
		} else {
			if (index >= 0 && index < getItemsCount()) {
				//integer 整型
				int value = minValue + index;
				String item = format!=null ? String.format(format, value) : Integer.toString(value);

				this.currentValue = item;
				System.out.println("getItem" + index + "--------" + currentValue);
				setCurrentValue(currentValue);
				return item;
			}
		}
		return null;
	}
	
	public String getCurrentValue() {
		return currentValue;
	}
	public void setCurrentValue(String value){
		this.currentValue = value;
	}

	@Override
	public int getItemsCount() {
		// 15-minute mode always offers four items, whatever minValue and maxValue are.
		return show15Times ? 4 : (maxValue - minValue + 1);
	}

	@Override
	public int getMaximumLength() {
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length(); 
		if (minValue < 0) {
			maxLen++;
		}
		// The length in characters of the widest value, including a minus sign when negative.
		return maxLen;
	}
}
