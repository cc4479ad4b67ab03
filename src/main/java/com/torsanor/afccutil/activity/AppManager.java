/*
 * Keeps one shared list of activities, in the order they were added, so that exitApp can finish
 * each tracked one and then end the process.
 */
package com.torsanor.afccutil.activity;

import android.app.Activity;

import java.util.LinkedList;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	private static AppManager instance = new AppManager();

	private LinkedList<Activity> activities = new LinkedList<Activity>();

	private AppManager() {
	}

	public static AppManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishing does not remove entries from the list; they leave it only through removeActivity.
	 */
	public void finishAll() {
		// 遍历执行finish
		for (Activity activity : activities)
			activity.finish();
	}

	/**
	 * 退出应用程序
	 */
	public void exitApp() {
		finishAll();
		System.exit(0);
	}

}
