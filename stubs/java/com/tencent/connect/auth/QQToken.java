// Stand-in for the QQ open SDK's QQToken (com.tencent.connect.auth, not served): an app's token, never signed in.
package com.tencent.connect.auth;

public class QQToken {

	public QQToken(String appId) {
	}
}
