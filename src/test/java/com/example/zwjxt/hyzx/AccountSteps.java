package com.example.zwjxt.hyzx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.zwjxt.R;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.utils.MD5;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Steps the member-centre tests share: waiting on the stub server, direct requests, signing in. */
public final class AccountSteps {
	private static int seq;

	private AccountSteps() {
	}

	/** Runs the main looper while the stub server answers, until cond holds. */
	public static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** An account name no other test uses. */
	public static String newAccount() {
		return "t" + System.nanoTime() % 100000000 + (++seq);
	}

	/** Posts a form straight to the stub server (name = InterfaceUrl constant without URL_). */
	public static JSONObject post(String name, String... keyValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("zwjxt.server") + "/api/" + name).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			for (int b; (b = in.read()) >= 0;)
				buf.write(b);
		}
		return new JSONObject(buf.toString("UTF-8"));
	}

	/** Registers account (password, phone) on the server as Register does. */
	public static void register(String account, String password, String phone) throws Exception {
		post("Register", "user.ACCOUNT", account, "user.PASSWORD", MD5.Md5(password), "user.USERNAME", "用户" + account,
				"user.YHIMG", "2", "user.PHONE_NUM", phone);
	}

	/** Signs in through Login (agreement ticked; any earlier session dropped) and waits until both rights lists have come. */
	public static Login login(String account, String password) throws InterruptedException {
		return login(null, account, password);
	}

	/** The same, on the Login screen another screen started with it. */
	public static Login login(Intent it, String account, String password) throws InterruptedException {
		Login login = Robolectric.buildActivity(Login.class, it).setup().get();
		((EditText) login.findViewById(R.id.sysmain_login_account)).setText(account);
		((EditText) login.findViewById(R.id.sysmain_login_password)).setText(password);
		login.findViewById(R.id.lin1).performClick();
		MyApplication.userInfo = null;
		MyApplication.userAuth = null;
		login.findViewById(R.id.sysmain_login_loginBtn).performClick();
		waitFor("login", () -> MyApplication.userAuth != null && MyApplication.userAuth.getMemberAuthList() != null
				&& MyApplication.userAuth.getJtAuthList() != null);
		return login;
	}

	/** A registered and signed-in user. */
	public static String signIn() throws Exception {
		String account = newAccount();
		register(account, "pw123", "13800000000");
		login(account, "pw123");
		return account;
	}

	/** Test code only: orders the 89-yuan package for the user and reports it paid, as RechargeForjf_Pay does after a paid answer. */
	public static void paidPoints(String yhId) throws Exception {
		String num = post("Pay_getOrder", "order.yh_id", yhId, "order.count", "100", "order.amount", "89", "order.zy_id", "2",
				"order.num", "n" + newAccount()).getString("num");
		post("PayForUploadServiceCheck", "num", num);
	}
}
