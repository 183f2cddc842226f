/*
 * Resets a forgotten password. On the main thread, doPasswordBack checks that account and phone
 * are filled, that the new password is non-empty and that both password fields match. Only then
 * does it post the account, the phone and the MD5 of the new password. The callback turns the JSON
 * reply into a message with what 1 on success or 0 otherwise, and the server's message as obj.
 * mHandler shows that message either way. On success it returns the account and the new password
 * to the caller with result code 198 and closes.
 */
package com.example.zwjxt.hyzx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.zwjxt.R;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.MD5;
import com.example.zwjxt.utils.RequestParameter;
import com.example.zwjxt.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 密码找回：账号和注册时的手机号对上后重设密码，成功后把账号和新密码带回登录界面（198）
 */
public class Password_Back extends RootBaseFragmentActivity implements View.OnClickListener {

	private EditText pwdback_account, pwdback_phoneNum, pwdback_password, pwdback_confirmPassword;
	private Button pwdback_btn;

	/**
	 * Calls toString on obj, which the callback always fills from "message", so every message that
	 * reaches here carries text.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(Password_Back.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			// 重设成功
			if (msg.what == 1) {
				Intent it = new Intent();
				// Both values are read from the fields when the reply arrives, not when the
				// request was sent. The password returned is the plain text, not the hash.
				it.putExtra("account", pwdback_account.getText().toString());
				it.putExtra("password", pwdback_password.getText().toString());
				// The caller tells this outcome apart by result code 198; a failed reply sets no
				// result and keeps the screen open.
				setResult(198, it);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_back);
		setHeaderName("找回密码", this);
		initUI();
	}

	private void initUI() {
		pwdback_account = (EditText) findViewById(R.id.pwdback_account);
		pwdback_phoneNum = (EditText) findViewById(R.id.pwdback_phoneNum);
		pwdback_password = (EditText) findViewById(R.id.pwdback_password);
		pwdback_confirmPassword = (EditText) findViewById(R.id.pwdback_confirmPassword);
		pwdback_btn = (Button) findViewById(R.id.pwdback_btn);
		pwdback_btn.setOnClickListener(this);
	}

	private void doPasswordBack() {
		// The checks run in order, and the first one that fails shows its toast and returns before
		// any request is built.
		if (StringUtil.isEmpty(pwdback_account.getText().toString())
				|| StringUtil.isEmpty(pwdback_phoneNum.getText().toString())) {
			Toast.makeText(this, "请填写账号和注册时的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtil.isEmpty(pwdback_password.getText().toString())) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The new password is already known to be non-empty here, so an empty confirm field always
		// fails this check.
		if (!pwdback_password.getText().toString().equals(pwdback_confirmPassword.getText().toString())) {
			Toast.makeText(this, "两次密码不同", Toast.LENGTH_SHORT).show();
			return;
		}

		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("user.ACCOUNT", pwdback_account.getText().toString()));
		params.add(new RequestParameter("user.PHONE_NUM", pwdback_phoneNum.getText().toString()));
		// Only the password is hashed; the account and phone are sent as typed.
		params.add(new RequestParameter("user.PASSWORD", MD5.Md5(pwdback_password.getText().toString())));
		AsyncHttpPost post = new AsyncHttpPost(InterfaceUrl.URL_PasswordBack, params, new RequestResultCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					Message msg = new Message();
					// success=false gives what 0, so the handler shows the toast but stays on this
					// screen. A missing "success" or "message" key throws and nothing is shown.
					msg.what = jsonObject.getBoolean("success") ? 1 : 0;
					msg.obj = jsonObject.getString("message");
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Exception e) {
				// A network failure is only logged; the user sees no toast.
				e.printStackTrace();
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		BaseRequest.getBaseRequests().add(post);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pwdback_btn:
			doPasswordBack();
			break;
		case R.id.global_backLinear:
			finish();
			break;
		}
	}
}
