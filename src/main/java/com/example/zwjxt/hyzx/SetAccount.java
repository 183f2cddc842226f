/*
 * Collects account details and posts them, together with device identifiers, to the same register
 * URL. doRegister builds the parameters and queues an AsyncHttpPost on the shared thread pool. The
 * callback maps the JSON reply to message codes for mHandler. Code 3 (success with a granted
 * trial) shows a dialog. Code 1 (plain success) shows a toast and finishes after one second. Code
 * 0 shows the server's failure message. Both success paths return the account and password with
 * result code 199.
 */
package com.example.zwjxt.hyzx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.zwjxt.R;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.RootBaseAlertDialog;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.ApplicationGlobal;
import com.example.zwjxt.utils.GetMobileArgs;
import com.example.zwjxt.utils.MD5;
import com.example.zwjxt.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SetAccount extends RootBaseFragmentActivity implements
		OnClickListener {
	private EditText register_account, register_password,
			register_confirmPassword, register_username, register_email,
			register_phoneNum;
	private Button sysmain_registerBtn;
	RootBaseAlertDialog alertDialog;
	private Context ctx;
	/**
	 * Runs on the main thread because it is created during activity construction. It handles code
	 * 1 (success), 3 (success with a "giveright" grant) and 0 (failure).
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				// The one-second pause leaves the toast visible before the screen closes.
				// setResult and finish are called from this background thread, not from the
				// handler.
				new Thread() {
					public void run() {
						try {
							Thread.sleep(1000);
							Intent simback = new Intent();
							simback.putExtra("username", register_account
									.getText().toString());// 账号
							simback.putExtra("password", register_password
									.getText().toString());
							setResult(199, simback);
							finish();
						} catch (InterruptedException e) {
							e.printStackTrace();

						}
					};
				}.start();

				break;
			case 0:
				Toast.makeText(ctx, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				alertDialog = new RootBaseAlertDialog(SetAccount.this);
				// msg.obj holds the reply's "amount" string, placed into the text as a number of
				// days. For example, amount "7" yields a dialog that mentions 7 days.
				alertDialog.setdd("友情提示", "恭喜您，您的设备为首次注册，系统赠送您"
						+ msg.obj.toString() + "天的免费使用权限，敬请体验！",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								Intent simback = new Intent();
								simback.putExtra("username", register_account
										.getText().toString());// 账号
								simback.putExtra("password", register_password
										.getText().toString());
								setResult(199, simback);
								finish();
							}
						}, null, null);
				alertDialog.showDialog();

				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysmain_setaccount);
		setHeaderName("设置账户信息", this);
		ctx = this;
		initUI();
		getData();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		sysmain_registerBtn = (Button) findViewById(R.id.sysmain_registerBtn);
		sysmain_registerBtn.setOnClickListener(this);

		register_account = (EditText) findViewById(R.id.register_account);
		register_password = (EditText) findViewById(R.id.register_password);
		register_confirmPassword = (EditText) findViewById(R.id.register_confirmPassword);
		register_username = (EditText) findViewById(R.id.register_username);
		register_email = (EditText) findViewById(R.id.register_email);
		register_phoneNum = (EditText) findViewById(R.id.register_phoneNum);
	}

	/**
	 * Sends the form as typed, with no local checks. Both password fields are hashed separately
	 * and sent, and they are not compared here.
	 */
	private void doRegister() {

		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("user.ACCOUNT", register_account
				.getText().toString()));
		params.add(new RequestParameter("user.PASSWORD",
				MD5.Md5(register_password.getText().toString())));
		params.add(new RequestParameter("user.PASSWORD2",
				MD5.Md5(register_confirmPassword.getText().toString())));
		params.add(new RequestParameter("user.USERNAME", register_username
				.getText().toString()));
		params.add(new RequestParameter("user.EMAIL", register_email.getText()
				.toString()));
		params.add(new RequestParameter("user.PHONE_NUM", register_phoneNum
				.getText().toString()));
		params.add(new RequestParameter("user.ENABLED", "1"));
		params.add(new RequestParameter("user.LOCKED", "1"));
		params.add(new RequestParameter("user.SEX", "1"));
		params.add(new RequestParameter("user.IMEI", GetMobileArgs
				.getIMEI(this)));
		// getIMEI is called a second time to feed the hash, so IMEI and IMEIMD5 come from two
		// separate reads of the same identifier.
		params.add(new RequestParameter("user.IMEIMD5", GetMobileArgs
				.getIMEI_MD5(GetMobileArgs.getIMEI(this))));

		params.add(new RequestParameter("user.MAC", GetMobileArgs
				.getMac(this)));
		params.add(new RequestParameter("user.IMSI", GetMobileArgs
				.getIMSI(this)));

		params.add(new RequestParameter("user.OSLX", "Android"));
		params.add(new RequestParameter("user.OSBB", GetMobileArgs
				.getOSVersion()));
		// 传入请求路径、参数和回调以发射请求
		AsyncHttpPost post = new AsyncHttpPost(InterfaceUrl.URL_Register,
				params, new RequestResultCallback() {

					@Override
					public void onSuccess(String result) {
						// 请求成功调用该方法
						System.out.println("返回" + result);
						try {

							if ((result != null) && (!"".equals(result)))

							{
								JSONObject jsonObject = new JSONObject(result);
								String message = jsonObject
										.getString("message");
								Boolean success = jsonObject
										.getBoolean("success");
								Message msg = new Message();
								if (success) {
									// "giveright" is read only on success. If the key is missing,
									// getBoolean throws, the catch below logs it, and no message
									// reaches the handler.
									if (jsonObject.getBoolean("giveright")) {
										String amount = jsonObject
												.getString("amount");
										msg.what = 3;
										msg.obj = amount;
										mHandler.sendMessage(msg);
									} else {
										msg.what = 1;
										msg.obj = message;
										mHandler.sendMessage(msg);
									}

								} else {
									msg.what = 0;
									msg.obj = message;
									mHandler.sendMessage(msg);

								}
							}
						} catch (Exception e) {

							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Exception e) {
						// 请求失败调用该方法
						e.printStackTrace();

					}

				});

		// 注意必须放入线程池

		DefaultThreadPool.getInstance().execute(post);
		BaseRequest.getBaseRequests().add(post);
	}

	private void getData() {
		boolean mm = ApplicationGlobal.isDebug;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.sysmain_registerBtn:
			if (validationRegister()) {
				doRegister();
			} else {
				Toast.makeText(this, "请检查您的信息", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.global_backLinear:
			// Finishing here sets no result, so the caller receives RESULT_CANCELED.
			finish();
			break;
		}
	}

	private boolean validationRegister() {

		return true;
	}

}
