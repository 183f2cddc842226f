// Stand-in for the QQ open SDK's UserInfo (com.tencent.connect, not served): with no QQ sign-in there is
// no user to describe, so getUserInfo ends in the listener's onError.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		listener.onError(new UiError(-1, "not signed in", "QQ sign-in service not available"));
	}
}
