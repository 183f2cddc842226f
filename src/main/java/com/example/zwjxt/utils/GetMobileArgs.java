/*
 * Static getters for device details. IMEI and IMSI return "" when the value is null or a
 * SecurityException is thrown, and the MAC returns "" when the Wi-Fi info or address is null.
 */
package com.example.zwjxt.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 注册时上报的设备信息。Android 10起IMEI/IMSI不再对应用开放，读不到时为""。
 */
public class GetMobileArgs {

	public static String getIMEI(Context context) {
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getIMEI_MD5(String imei) {
		// Hashes whatever string is passed; getIMEI never returns null, so its result can go
		// straight in.
		return MD5.Md5(imei);
	}

	public static String getMac(Context context) {
		// The application context is used for WifiManager rather than the caller's context.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	public static String getIMSI(Context context) {
		try {
			String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getOSVersion() {
		// The user-visible release string, such as "10".
		return Build.VERSION.RELEASE;
	}
}
