/*
 * Fetches the latest version record on the shared thread pool, stores it globally and broadcasts
 * that it arrived. When it differs from the installed version name, it also tells the caller's
 * handler and opens the upgrade screen. A failed request or an unreadable reply only prints a
 * stack trace.
 */
package com.example.zwjxt.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.hyzx.UpgradeApp;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.AppInfo;
import com.example.zwjxt.utils.RequestParameter;

/**
 * 服务器上最新的应用版本信息。getAppVersionInfo 取回后存入 MyApplication.appVersion，
 * 并发送 "checkappversion" 广播（会员中心据此显示是否有新版本）；有新版本时打开 UpgradeApp。
 */
public class CheckAppVersion extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String app_version;
	private String app_url;
	private String app_desc;

	public String getApp_version() {
		return app_version;
	}

	public String getApp_url() {
		return app_url;
	}

	public String getApp_desc() {
		return app_desc;
	}

	/**
	 * 版本接口的返回：{"app_version","app_url","app_desc","force"}，不用force。
	 */
	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		app_version = obj.getString("app_version");
		app_url = obj.getString("app_url");
		// optString returns "" when app_desc is missing, while the two getString calls above
		// throw.
		app_desc = obj.optString("app_desc");
	}

	/**
	 * 向服务器查询最新版本。与当前安装的版本不同时，向 handler 发送消息 99（obj 为提示文字），
	 * 并打开升级页 UpgradeApp。
	 */
	public static void getAppVersionInfo(final Handler handler) {
		List<RequestParameter> list = new ArrayList<RequestParameter>();
		AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_CheckAppVersion, list,
				new RequestResultCallback() {

					@Override
					public void onSuccess(String result) {
						try {
							CheckAppVersion version = new CheckAppVersion();
							version.JsonToField(new JSONObject(result));
							// Stored before the broadcast, so receivers already see the new value.
							MyApplication.appVersion = version;

							MyApplication app = MyApplication.getInstance();
							app.sendBroadcast(new Intent("checkappversion"));
							// A plain string inequality, so a server version older than the
							// installed one also counts as new, as with "1.3" installed and "1.2"
							// returned.
							if (!AppInfo.getAppVersionName(app).equals(version.getApp_version())) {
								Message msg = new Message();
								msg.what = 99;
								msg.obj = "发现新版本" + version.getApp_version();
								handler.sendMessage(msg);
								// FLAG_ACTIVITY_NEW_TASK is required when starting an activity
								// from the Application context.
								app.startActivity(new Intent(app, UpgradeApp.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
							}
						} catch (Exception e) {
							// If parsing fails, nothing is broadcast and appVersion keeps its
							// earlier value.
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Exception e) {
						e.printStackTrace();
					}
				});
		DefaultThreadPool.getInstance().execute(request);
		// The request is also recorded in BaseRequest's shared list.
		BaseRequest.getBaseRequests().add(request);
	}

}
