/*
 * Keeps app-wide session state in static fields that any screen reads or writes. On start it
 * restores the chosen profession from preferences, so the choice survives restarts.
 */
package com.example.zwjxt.base;

import android.app.Application;
import android.os.Build;

import com.example.zwjxt.bean.CheckAppVersion;
import com.example.zwjxt.bean.MemberBean;
import com.example.zwjxt.bean.UserBean;
import com.example.zwjxt.utils.SharedPrenfenceUtil;

/**
 * 全局会话状态：登录用户、会员权限、当前专业。
 */
public class MyApplication extends Application {

	public static UserBean userInfo;// null = 未登录
	public static MemberBean userAuth;
	public static String profession_id;
	public static String profession_name;
	public static boolean isNeedCheckLogin = false;
	public static boolean isLogining = false;
	/**
	 * Read once, when the class loads.
	 */
	public static String OS_Version = Build.VERSION.RELEASE;
	public static CheckAppVersion appVersion;// 服务器上的最新版本，未取到时为null

	private int softInputHeight;
	/**
	 * Set in onCreate, so getInstance() returns null until the application has been created.
	 */
	private static MyApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 当前专业与存档保持一致，默认值同MainActivity1
		SharedPrenfenceUtil sp = new SharedPrenfenceUtil(this);
		// The second argument is the fallback used when nothing has been stored yet.
		profession_id = sp.getStringValue("profession_id", "1");
		profession_name = sp.getStringValue("profession_name", "护士资格执考");
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void setSoftInputHeight(int softInputHeight) {
		this.softInputHeight = softInputHeight;
	}
}
