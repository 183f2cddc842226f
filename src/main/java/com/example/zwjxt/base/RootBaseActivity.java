/*
 * Shared base for the app's activities: each instance registers itself with ExitUtils on create
 * and removes itself on destroy, so menu actions can close the registered activities together.
 * Menu item clicks are dispatched by item id to navigation, logout, stopping DownloadService or
 * exiting; afterwards the activity finishes itself unless its class is on the keep-open list. A
 * role switch posts a form through OkHttp and reports the outcome to a Handler, which shows a
 * toast and dismisses the lazily created progress dialog. Footer taps are routed by view tag.
 */
package com.example.zwjxt.base;

import androidx.fragment.app.FragmentActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.example.zwjxt.MainActivity1;
import com.example.zwjxt.R;
import com.example.zwjxt.services.DownloadService;
import com.example.zwjxt.utils.DeviceUtil;
import com.example.zwjxt.utils.ExitUtils;
import com.example.zwjxt.utils.NetWorkUtil;
import com.example.zwjxt.utils.ProgressDialogUtil;
import com.example.zwjxt.utils.RequestParameter;
import com.example.zwjxt.utils.SharedPrenfenceUtil;
import com.example.zwjxt.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class RootBaseActivity extends FragmentActivity implements
		MenuItem.OnMenuItemClickListener {

	private String TAG="RootBaseActivity";
	private ProgressDialogUtil progressDialog;
	private SharedPrenfenceUtil sharedPrenfenceUtil;
	/**
	 * Item ids that onMenuItemClick matches; menu items must be added with these ids for their
	 * clicks to reach a case below.
	 */
	private static final int MENU_HOME = 1;// 首页按钮
	private static final int MENU_CHANGE_POST = 2;// 切换岗位按钮
	private static final int MENU_LOGIN_OUT = 3;// 注销按钮
	private static final int MENU_FEEDBACK = 4;
	private static final int MENU_BACK = 5;// 退出系统
	private Intent intent;
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the removal from activityList in onDestroy, so the list holds only activities
		// that are still alive.
		ExitUtils.getInstance().addActivity(this);
		// requestWindowFeature must run before any content view is set, so subclasses have to call
		// super.onCreate before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only logs the login state; nothing here stops a user who is not logged in from using the
		// activity.
		if (MyApplication.isNeedCheckLogin) {
			if (MyApplication.userInfo == null) {
				Log.i(TAG, "未登录");
			} else {
				Log.i(TAG, "已登录");
			}
		}
	}

	/**
	 * Created on first use and then reused, so the dialog shown in UseManagerIDLogin is the same
	 * one handleMessage dismisses.
	 */
	public ProgressDialogUtil getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialogUtil(this);
		}
		return progressDialog;
	}

	public SharedPrenfenceUtil getSharedPrenfenceUtil() {
		if (sharedPrenfenceUtil == null) {
			sharedPrenfenceUtil = new SharedPrenfenceUtil(this);
		}
		return sharedPrenfenceUtil;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Returns true for every item, including ids that match no case, so the click is always
	 * reported as handled.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_HOME:
			intent = new Intent(this, MainActivity1.class);
			startActivity(intent);
			break;
		case MENU_CHANGE_POST:
			// ChangePost is empty in this class; a subclass overrides it to act on the role-switch
			// item.
			ChangePost();
			break;
		case MENU_LOGIN_OUT:
			// All registered activities are finished first; then the saved user name, password and
			// latnId are removed and committed, so the relaunched MainActivity1 finds no stored
			// credentials.
			ExitUtils.getInstance().finishAllActivity();// 关闭当前所有与activity
			getSharedPrenfenceUtil().removeValue("userName");
			getSharedPrenfenceUtil().removeValue("userPassword");
			getSharedPrenfenceUtil().removeValue("latnId");
			getSharedPrenfenceUtil().commit();
			intent = new Intent(this, MainActivity1.class);
			startActivity(intent);
			break;
		case MENU_FEEDBACK:
			startActivity(intent);
			break;
		case MENU_BACK:
			// 如果service正在运行，则停止
			boolean running = DeviceUtil.checkServiceIsAlive(this,
					DownloadService.class.getName());
			// The service is stopped only when DeviceUtil reports it running; the exit through
			// ExitUtils happens either way.
			if (running) {
				intent = new Intent(this, DownloadService.class);
				stopService(intent);
			}
			ExitUtils.getInstance().exit();
			break;
		}
		// Runs after every item, matched or not; this activity finishes unless isClose finds its
		// class on the keep-open list.
		if (!isClose()) {
			this.finish();
		}
		return true;
	}

	/**
	 * Removes this instance straight from ExitUtils' activityList, undoing the addActivity call
	 * made in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ExitUtils.getInstance().activityList.remove(this);
	}

	/**
	 * Compares the exact runtime class name with each entry, so a subclass is kept open only if
	 * its own fully qualified name is listed.
	 */
	private boolean isClose() {
		String[] keptOpen = { "com.ailk.app.fluxTutor.activity.admin.MainActivity",
				"com.ailk.app.fluxTutorclient.Search",
				"com.ailk.app.fluxTutorclient.Main_" };
		for (int i = 0; i < keptOpen.length; i++) {
			if (keptOpen[i].equals(this.getClass().getName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Posts doWhat=login and the given managerID as a form and shows a progress dialog that
	 * handleMessage dismisses once a result message arrives.
	 */
	private void UseManagerIDLogin(String managerID) {
		getProgressDialog().showLoadDataProgress("正在切换角色...");
		List<RequestParameter> list = new ArrayList<RequestParameter>();
		list.add(new RequestParameter("doWhat", "login"));
		list.add(new RequestParameter("managerID", managerID));
		FormBody.Builder formBody = new FormBody.Builder();//创建表单请求体
		//传递键值对参数
		for (RequestParameter param : list) {
			formBody.add(param.getName(),param.getValue());
		}

		FormBody reqBody = formBody.build();
		OkHttpClient mOkHttpClient = new OkHttpClient();
		final Request request = new Request.Builder()
				.url("ILogin")
				.post(reqBody)
				.build();//创建一个请求对象
		//把请求call加入调度
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				//请求失败
				NetWorkUtil.sendRequestFail(handler, e.getMessage());
				e.printStackTrace();
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Log.i("results",response.toString());
				try {
					// A non-empty JSON array counts as success and an empty array as a null
					// result; a JSONException is only printed and sends no message to handler.
					JSONArray jsonArray = new JSONArray(response.toString());
					if (jsonArray.length() > 0) {
						jsonArray.getJSONObject(0);
						//发送成功
						NetWorkUtil.sendRequestSuccess(handler);
					} else {
						//请求为空
						NetWorkUtil.sendRequestNull(handler);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 请求
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// 17 opens MainActivity1 and then finishes every registered activity, 18 shows the
			// error text carried in obj, 19 shows the request_null string; every message ends by
			// dismissing the progress dialog.
			switch (message.what) {
				case 17:// 请求成功
					Intent intent1 = new Intent(RootBaseActivity.this,
							MainActivity1.class);
					startActivity(intent1);
					ToastUtil.showLongToast(getApplicationContext(), "切换角色成功");
					ExitUtils.getInstance().finishAllActivity();// 关闭当前所有与activity
					break;
				case 18:// 请求失败
					ToastUtil.showLongToast(getApplicationContext(),
							message.obj.toString());
					break;
				case 19: // 请求为空
					ToastUtil.showLongToast(getApplicationContext(),
							getResources().getString(R.string.request_null));
					break;
			}
			getProgressDialog().dismiss();
		}
	};

	/**
	 * Routes by the tapped view's tag: shouye opens MainActivity1 and finishes this activity,
	 * while zhuangshi and quanzi only show a toast and return without leaving.
	 */
	public void switchFooterIcon(View view) {
		String tag = (String) view.getTag();
		Intent intent = new Intent();
		if ("shouye".equals(tag)) {
			intent.setClass(this, MainActivity1.class);
		} else if ("zhuangshi".equals(tag)) {
			ToastUtil.showLongToast(getApplicationContext(),"功能开发中...");
			return;
		}else if ("quanzi".equals(tag)) {
			ToastUtil.showLongToast(getApplicationContext(),"功能开发中...");
			return;
		}
		startActivity(intent);
		this.finish();
	}

	/*
	 * 切换角色时要实现的方法
	 */
	public void ChangePost(){
	}

/**
 * Empty here; a subclass overrides it.
 */
public void  selMenu(String str){
	}

}
