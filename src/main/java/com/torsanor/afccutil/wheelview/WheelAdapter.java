package com.torsanor.afccutil.wheelview;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {

	/**
	 * 获取可显示的个数
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * 获取一个元素
	 * 从 0~n 开始获取
	 * Gets a wheel item by index.

	 * @param index the item index

	 * @return the wheel item text or null
	 */

	public String getItem(int index);
	/**
	 * Gets maximum item length.
	 * 
	 * @return the maximum item length
	 */
	public int getMaximumLength();
}
