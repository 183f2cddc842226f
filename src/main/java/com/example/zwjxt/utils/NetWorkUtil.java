/*
 * Connectivity check plus helpers that post request outcomes to a Handler as what codes 17, 18 and
 * 19; the receiving handler must switch on the same numbers.
 */
package com.example.zwjxt.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

public class NetWorkUtil {

	private static final int REQUEST_SUCCESS = 17;
	private static final int REQUEST_FAIL = 18;
	private static final int REQUEST_NULL = 19;

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean checkNetWorkReady(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, which counts as not ready.
		return info != null && info.isConnected();
	}

	public static void sendRequestSuccess(Handler handler) {
		handler.sendEmptyMessage(REQUEST_SUCCESS);
	}

	public static void sendRequestFail(Handler handler, String message) {
		Message msg = handler.obtainMessage(REQUEST_FAIL);
		// The failure text travels in msg.obj, so the handler must cast it back to String.
		msg.obj = message;
		handler.sendMessage(msg);
	}

	public static void sendRequestNull(Handler handler) {
		handler.sendEmptyMessage(REQUEST_NULL);
	}
}
