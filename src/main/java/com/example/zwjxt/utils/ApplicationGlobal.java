/*
 * Static settings shared across the app; the URL fields are computed once when the class loads.
 */
package com.example.zwjxt.utils;

import android.util.DisplayMetrics;

/**
 * 全局配置。服务器地址取系统属性zwjxt.server，默认http://localhost:8080。
 */
public class ApplicationGlobal {

	public static String ServletUrl = System.getProperty("zwjxt.server", "http://localhost:8080");
	// 静态文件地址，后面直接接文件路径
	public static String imgUrl = ServletUrl + "/files/";
	/**
	 * Both image bases are ServletUrl + "/files/" as it stood at class load; changing ServletUrl
	 * later does not update them.
	 */
	public static String imgServletUrl = ServletUrl + "/files/";
	// 为true时各题目列表才向服务器取数据
	public static boolean isDebug = true;
	public static DisplayMetrics metrics;
}
