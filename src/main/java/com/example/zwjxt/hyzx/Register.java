/*
 * Runs a registration screen that checks the form locally, posts the new account to the register
 * URL and returns the account to the calling screen. The register button runs doRegister, which
 * validates consent and fields, builds the request parameters and queues an AsyncHttpPost on the
 * shared thread pool. The request callback does not touch the UI directly: it turns the JSON reply
 * into a Message for mHandler. The handler then saves account and phone to shared preferences,
 * shows a success dialog, and on confirmation finishes with result code 199. Three agreement links
 * each open a web-view dialog.
 */
package com.example.zwjxt.hyzx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.example.zwjxt.R;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.RootBaseAlertDialog;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.base.RootBaseDialogWebview;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.ApplicationGlobal;
import com.example.zwjxt.utils.MD5;
import com.example.zwjxt.utils.RequestParameter;
import com.example.zwjxt.utils.SharedPrenfenceUtil;
import com.example.zwjxt.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class Register extends RootBaseFragmentActivity implements OnClickListener {

	private EditText register_account, register_Password, register_phoneNum,
			register_username, register_confirmPassword;
	private Button sysmain_registerBtn;
	private Bitmap bitmap;
	private String imgdurl = "aho";
	String yhimg_url = "R.drawable." + imgdurl;
	/**
	 * Set in doRegister to a random value from 1 to 5, sent as user.YHIMG and handed back to the
	 * caller under the key "yhimg".
	 */
	int yhimg_index;
	Boolean ck = false;
	private Context ctx;
	private CheckBox yin1;
	private TextView yin2, yin3, yin5, yin6;
	RootBaseAlertDialog alertDialog;
	RootBaseDialog rootBaseDialog;
	RootBaseDialogWebview rootBaseDialog1;
	SharedPrenfenceUtil sp;
	/**
	 * Built with the no-argument constructor during activity construction, so it runs messages on
	 * the main thread. The request callback sends code 1 on success and code 0 on failure.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				// The EditTexts are read when the message is handled, not when the request was
				// sent, so edits made while the request was pending are what get stored.
				sp = new SharedPrenfenceUtil(getApplicationContext());
				sp.putStringValue("exam_account", register_account.getText()
						.toString());
				sp.putStringValue("exam_phone", register_phoneNum.getText()
						.toString());

				sp.commit();
				alertDialog = new RootBaseAlertDialog(Register.this);
				alertDialog.setdd("注册成功", "欢迎您的加入，点击登录一起愉快学习吧！",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								Intent simback = new Intent();
								simback.putExtra("yhimg", yhimg_index);
								simback.putExtra("account", register_account
										.getText().toString());// 账号
								simback.putExtra("password", register_Password
										.getText().toString());
								// The caller must read result code 199 and the extras "yhimg",
								// "account" and "password". The password goes back in plain text
								// even though the server received its hash.
								setResult(199, simback);
								finish();
							}
						}, null, null);
				alertDialog.showDialog();

				break;
			case 0:
				// The server's message in msg.obj is ignored, and the same fixed text is shown for
				// every failure reply.
				Toast.makeText(ctx, "账号已经注册，请检查您的信息", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				sp = new SharedPrenfenceUtil(getApplicationContext());
				sp.putStringValue("exam_account", register_account.getText()
						.toString());
				sp.putStringValue("exam_phone", register_phoneNum.getText()
						.toString());

				sp.commit();

				alertDialog = new RootBaseAlertDialog(Register.this);
				alertDialog.setdd("注册成功", "欢迎您的加入，点击登录一起愉快学习吧！",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								Intent simback = new Intent();
								simback.putExtra("yhimg", yhimg_index);
								// Unlike case 1, the account is put under the key "username" here,
								// so a caller reading "account" gets nothing for this branch.
								simback.putExtra("username", register_account
										.getText().toString());// 账号
								simback.putExtra("password", register_Password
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
	private String uName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysmain_register1);
		setHeaderName("注册", this);
		ctx = this;
		Window window = getWindow();
		window.getAttributes();

		// ADJUST_RESIZE shrinks the layout when the keyboard opens, so the lower fields and the
		// register button stay reachable.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initUI();
		getData();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {

		// Every view that handles clicks routes them to this activity's onClick. yin2 is only
		// looked up and gets no listener.
		register_Password = (EditText) findViewById(R.id.register_Password);
		register_phoneNum = (EditText) findViewById(R.id.register_phoneNum);
		sysmain_registerBtn = (Button) findViewById(R.id.sysmain_registerBtn);
		sysmain_registerBtn.setOnClickListener(this);
		register_username = (EditText) findViewById(R.id.register_username);
		register_account = (EditText) findViewById(R.id.register_account);
		register_confirmPassword = (EditText) findViewById(R.id.register_confirmPassword);
		yin2 = (TextView) findViewById(R.id.yin2);
		yin3 = (TextView) findViewById(R.id.yin3);
		yin3.setOnClickListener(this);
		yin5 = (TextView) findViewById(R.id.yin5);
		yin5.setOnClickListener(this);
		yin6 = (TextView) findViewById(R.id.yin6);
		yin6.setOnClickListener(this);
		yin1 = (CheckBox) findViewById(R.id.yin1);
		yin1.setOnClickListener(this);

	}

	/**
	 * Checks run in a fixed order and stop at the first failure: consent checkbox, then non-empty
	 * account, then non-empty password, then the confirmation. For example, with password "abc",
	 * an empty confirmation passes, but "abd" shows the mismatch toast and returns.
	 */
	private void doRegister() {
		if (!yin1.isChecked()) {
			Toast.makeText(this, "请阅读并同意《隐私政策》、《护考护士护师用户服务协议》、《中国移动认证服务协议》",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtil.isEmpty(register_account.getText().toString())) {
			Toast.makeText(this, "帐号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtil.isEmpty(register_Password.getText().toString())) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The confirmation is compared only when it is non-empty, so a user who leaves it blank
		// skips the match check.
		if (register_confirmPassword.getText().toString() != null
				&& !"".equals(register_confirmPassword.getText().toString())) {
			if (!register_Password.getText().toString()
					.equals(register_confirmPassword.getText().toString())) {
				Toast.makeText(this, "两次密码不同", Toast.LENGTH_SHORT).show();
				return;
			}

		}
		// A blank display name falls back to the prefix plus the account. For example, account
		// "abc" gives "用户abc".
		if (register_username.getText().toString() != null
				&& !"".equals(register_username.getText().toString())) {
			uName = register_username.getText().toString();
		} else {
			uName = "用户" + register_account.getText().toString();
		}

		Random random = new Random();
		// nextInt(5) returns 0 to 4, so adding 1 gives an avatar index from 1 to 5.
		yhimg_index = random.nextInt(5) + 1;

		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("user.ACCOUNT",
				register_account.getText().toString()));
		params.add(new RequestParameter("user.PASSWORD", MD5
				.Md5(register_Password.getText().toString())));// Md5
		params.add(new RequestParameter("user.USERNAME", uName));
		params.add(new RequestParameter("user.YHIMG", String.valueOf(yhimg_index)));
		// These four fields are sent with the same constant values on every registration. Nothing
		// here lets the user change them.
		params.add(new RequestParameter("user.REMARK", "18"));
		params.add(new RequestParameter("user.PHONE_NUM",
				register_phoneNum.getText().toString()));
		params.add(new RequestParameter("user.ENABLED", "1"));
		params.add(new RequestParameter("user.LOCKED", "1"));
		params.add(new RequestParameter("user.SEX", "1"));
		// 传入请求路径、参数和回调以发射请求
		AsyncHttpPost post = new AsyncHttpPost(InterfaceUrl.URL_Register,
				params, new RequestResultCallback() {

					@Override
					public void onSuccess(String result) {
						// 请求成功调用该方法
						System.out.println("返回" + result);
						try {

							// A null or empty reply sends no message, so the screen shows no
							// feedback. A reply that is not JSON, or lacks "message" or "success",
							// throws a JSONException. That exception is caught below, and no
							// message is sent in that case either.
							if ((result != null) && (!"".equals(result)))

							{
								JSONObject jsonObject = new JSONObject(
										result);
								String message = jsonObject
										.getString("message");
								Boolean success = jsonObject
										.getBoolean("success");
								Message msg = new Message();
								if (success) {
									msg.what = 1;
									msg.obj = message;
									mHandler.sendMessage(msg);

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

					// A network failure is only logged, so the user sees no toast or dialog.
					@Override
					public void onFail(Exception e) {
						// 请求失败调用该方法
						e.printStackTrace();

					}

				});

		// 注意必须放入线程池

		DefaultThreadPool.getInstance().execute(post);
		// Also adds the request to the static list returned by BaseRequest.getBaseRequests(), in
		// addition to running it on the pool.
		BaseRequest.getBaseRequests().add(post);
	}

	private void getData() {
		boolean mm = ApplicationGlobal.isDebug;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.sysmain_registerBtn:
			if (validationRegister()) {
				doRegister();
			} else {
				Toast.makeText(this, "账号已经注册，请检查您的信息", Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.yin3:

			// The same rootBaseDialog1 field is overwritten by each agreement case. Both button
			// listeners dismiss through that field, so they act on the dialog created most
			// recently. All three cases show with the tag "2".
			rootBaseDialog1 = new RootBaseDialogWebview("护考护士护师用户服务协议",
					"http://www.provider.example/yonghuxieyiAPPH.html",
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							rootBaseDialog1.dismiss();
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							rootBaseDialog1.dismiss();
						}
					});
			// DialogFragment applies its style when the fragment is created, so setStyle must come
			// before show.
			rootBaseDialog1.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
			rootBaseDialog1.setCancelable(true);
			rootBaseDialog1.show(getSupportFragmentManager(), "2");

			break;

		case R.id.yin5:

			rootBaseDialog1 = new RootBaseDialogWebview("隐私政策",
					"http://www.provider.example/yingshizhengcheAPPH.html",
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							rootBaseDialog1.dismiss();
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							rootBaseDialog1.dismiss();
						}
					});
			rootBaseDialog1.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
			rootBaseDialog1.setCancelable(true);
			rootBaseDialog1.show(getSupportFragmentManager(), "2");

			break;

		case R.id.yin6:

			rootBaseDialog1 = new RootBaseDialogWebview("中国移动认证服务协议",
					"http://www.provider.example/zgydrzxieyi.html",
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							rootBaseDialog1.dismiss();
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							rootBaseDialog1.dismiss();
						}
					});
			rootBaseDialog1.setStyle(DialogFragment.STYLE_NORMAL, R.style.customDialog);
			rootBaseDialog1.setCancelable(true);
			rootBaseDialog1.show(getSupportFragmentManager(), "2");

			break;

		case R.id.global_backLinear:
			// Finishing without setResult returns RESULT_CANCELED to the caller.
			finish();
			break;

		}
	}

	private boolean validationRegister() {

		return true;
	}

}
