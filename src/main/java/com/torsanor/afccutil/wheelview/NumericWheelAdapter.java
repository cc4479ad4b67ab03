package com.torsanor.afccutil.wheelview;

/**
 * 
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {
	
	/** The default max value */
	public static final int DEFAULT_MAX_VALUE = 9;
	
	/** The default min value */
	private static final int DEFAULT_MIN_VALUE = 0;
	
	// Values
	//最小值
	private int minValue;
	//最大值
	private int maxValue;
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
	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/**
	 * Constructor
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 * @param format the format string
	 */
	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}
	
	@Override
	public String getItem(int index) {
		// The index maps to minValue + index, so minValue 1900 and index 124 give "2024". Indexes
		// out of range return null.
		if (index >= 0 && index < getItemsCount()) {
			//integer 整型
			int value = minValue + index;
			// Without a format the plain decimal is used. "%02d" turns 5 into "05".
			String item = format!=null ? String.format(format, value) : Integer.toString(value);
			// currentValue always holds the item text from the most recent in-range call.
			this.currentValue = item;
			setCurrentValue(currentValue);
			return item;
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
		// The range is inclusive, so 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length(); 
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen;
	}
}
