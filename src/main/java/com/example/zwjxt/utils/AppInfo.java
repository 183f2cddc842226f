/*
 * Reads this app's versionName from PackageManager and returns an empty string if the lookup
 * fails.
 */
package com.example.zwjxt.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {

	/**
	 * 本应用的版本名(versionName)
	 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
