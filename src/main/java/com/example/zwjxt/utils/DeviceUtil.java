/*
 * Finds a running service by scanning ActivityManager's running-services list.
 */
package com.example.zwjxt.utils;

import android.app.ActivityManager;
import android.content.Context;

public class DeviceUtil {

	/**
	 * 类名为serviceClassName的服务是否正在运行
	 */
	public static boolean checkServiceIsAlive(Context context, String serviceClassName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			// The fully qualified class name is compared, such as
			// "com.example.zwjxt.services.DownloadService"; a simple name never matches.
			if (info.service.getClassName().equals(serviceClassName)) {
				return true;
			}
		}
		return false;
	}
}
