/*
 * Groups three public string constants used for WeChat app payment.
 */
package com.example.zwjxt.wxapi.util;

public class WeiXinConstants {
	public static final String APP_ID = "应用id";
	public static final String PARTNER_ID = "商户号";
	public static final String PACKAGE_VALUE = "Sign=WXPay";
}
