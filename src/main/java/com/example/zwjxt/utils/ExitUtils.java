/*
 * Lazily created singleton holding every activity passed to addActivity, so they can be finished
 * together.
 */
package com.example.zwjxt.utils;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的Activity，用于一次全部关闭或退出程序。
 */
public class ExitUtils {

	private static ExitUtils instance;
	/**
	 * Holds strong references; entries leave only when finishAllActivity clears the list.
	 */
	public List<Activity> activityList = new ArrayList<Activity>();

	public static synchronized ExitUtils getInstance() {
		if (instance == null) {
			instance = new ExitUtils();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void finishAllActivity() {
		// Iterates over a copy, so finish callbacks that change activityList cannot cause
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	public void exit() {
		finishAllActivity();
		// Ends this app's own process after its activities are finished.
		Process.killProcess(Process.myPid());
	}
}
