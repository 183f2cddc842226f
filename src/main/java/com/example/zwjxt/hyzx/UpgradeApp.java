/*
 * Shows the current and latest versions and starts a background download. onCreate fills the
 * version texts and disables the button when MyApplication.appVersion is null. It also registers
 * DownloadBroadCast for the "download_apk" action, which onDestroy unregisters. A click starts
 * DownloadService with the app URL, disables the button and shows a progress line. The receiver
 * then shows either a failure, re-enabling the button, or the saved path.
 */
package com.example.zwjxt.hyzx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.services.DownloadService;
import com.example.zwjxt.utils.AppInfo;

/**
 * 版本升级：对比当前版本和服务器上的最新版本(MyApplication.appVersion)，
 * "立即升级"由DownloadService在后台下载安装包，下载结果显示在页面上。
 */
public class UpgradeApp extends RootBaseFragmentActivity implements View.OnClickListener {

	private Button upgrade_start;
	private TextView upgrade_state;
	private DownloadBroadCast downloadBroadCast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_app);
		setHeaderName("版本升级", this);
		((TextView) findViewById(R.id.upgrade_current)).setText("当前版本：" + AppInfo.getAppVersionName(this));
		TextView upgrade_new = (TextView) findViewById(R.id.upgrade_new);
		upgrade_start = (Button) findViewById(R.id.upgrade_start);
		upgrade_start.setOnClickListener(this);
		upgrade_state = (TextView) findViewById(R.id.upgrade_state);
		if (MyApplication.appVersion == null) {
			upgrade_new.setText("未取到最新版本，请检查网络");
			// With the button disabled, the upgrade branch of onClick, which reads appVersion,
			// cannot be reached.
			upgrade_start.setEnabled(false);
		} else {
			upgrade_new.setText("最新版本：" + MyApplication.appVersion.getApp_version());
			((TextView) findViewById(R.id.upgrade_desc)).setText(MyApplication.appVersion.getApp_desc());
		}
		downloadBroadCast = new DownloadBroadCast();
		// Registered in onCreate and removed in onDestroy; these must stay paired, as
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReceiver(downloadBroadCast, new IntentFilter("download_apk"));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(downloadBroadCast);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.global_backLinear:
				finish();
				break;
			case R.id.upgrade_start:
				Intent intent = new Intent(this, DownloadService.class);
				intent.putExtra("url", MyApplication.appVersion.getApp_url());
				startService(intent);
				// Disabled so another tap cannot start a second download; it is enabled again only
				// by a failure broadcast.
				upgrade_start.setEnabled(false);
				upgrade_state.setText("正在后台下载新版本…");
				break;
		}
	}

	//安装包下载结束的广播。
	class DownloadBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "result" extra defaults to -1 and counts as failure. Any other value is
			// treated as success, and the "path" extra is shown.
			if (intent.getIntExtra("result", -1) == -1) {
				upgrade_state.setText("下载失败，请稍后再试");
				upgrade_start.setEnabled(true);
			} else {
				upgrade_state.setText("下载完成：" + intent.getStringExtra("path"));
			}
		}
	}
}
