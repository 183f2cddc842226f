// Stand-in for the QQ open SDK's Tencent (com.tencent.tauth, not served): only the members Login calls.
// There is no QQ sign-in here, so login never signs anyone in: it ends in the listener's onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {

	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static void setIsPermissionGranted(boolean granted) {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return false;
	}

	public QQToken getQQToken() {
		return token;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
	}

	public void setOpenId(String openId) {
	}

	/** Fails at once: no QQ app or QQ authorisation page can be reached. Returns -1 like a failed start. */
	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onError(new UiError(-1, "QQ login unavailable", "QQ sign-in service not available"));
		return -1;
	}

	public void logout(Context context) {
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
