/*
 * Covers the account screens reached from Login: registration, login against TestServer with a
 * wrong and then a right password, the remembered-password login, the base menu, QQ login,
 * password recovery and SetAccount. Register's own checks answer at once, so their toasts are
 * asserted right after the click. Anything that waits on the server is polled with
 * AccountSteps.waitFor. Results that go back to Login (199 from registration, 198 from recovery)
 * are passed in with receiveResult, and the test then reads the fields Login fills. Stored
 * accounts are confirmed with AccountSteps.post, sending the MD5 of the password.
 */
package com.example.zwjxt.hyzx;

import static com.example.zwjxt.hyzx.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.example.zwjxt.GetAuth;
import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.utils.MD5;
import com.example.zwjxt.utils.SharedPrenfenceUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, QQ login, password recovery and SetAccount, from the Login screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Before
	public void loggedOut() {
		MyApplication.userInfo = null;
		MyApplication.userAuth = null;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	@Test
	public void registerFromLoginFillsTheAccount() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.sysmain_register).performClick();
		Intent it = shadowOf(login).getNextStartedActivity();
		Register reg = Robolectric.buildActivity(Register.class, it).setup().get();
		String account = newAccount();
		type(reg, R.id.register_account, account);
		type(reg, R.id.register_Password, "abc123");
		type(reg, R.id.register_confirmPassword, "abc999");
		reg.findViewById(R.id.sysmain_registerBtn).performClick();
		// The order of Register's checks is traced here. With the agreement unticked, that toast
		// comes first even though the passwords differ. Once ticked, differing passwords are
		// refused. With an empty account and the passwords still differing, the empty-account
		// toast wins, so the account is checked before the passwords match.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请阅读并同意"));
		reg.findViewById(R.id.yin1).performClick();
		reg.findViewById(R.id.sysmain_registerBtn).performClick();
		assertEquals("两次密码不同", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_account, "");
		reg.findViewById(R.id.sysmain_registerBtn).performClick();
		assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.register_account, account);
		type(reg, R.id.register_confirmPassword, "abc123");
		reg.findViewById(R.id.sysmain_registerBtn).performClick();
		// Success shows a dialog; its OK button finishes Register with 199.
		waitFor("注册成功", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertTrue(reg.isFinishing());
		assertEquals(199, shadowOf(reg).getResultCode());
		shadowOf(login).receiveResult(it, 199, shadowOf(reg).getResultIntent());
		// Login fills both fields from Register's result intent, the password in plain text.
		assertEquals(account, text(login, R.id.sysmain_login_account));
		assertEquals("abc123", text(login, R.id.sysmain_login_password));
		// the server stored the user: its login succeeds with the password's MD5
		assertTrue(post("Login", "user.ACCOUNT", account, "user.PASSWORD", MD5.Md5("abc123")).getBoolean("success"));
	}

	@Test
	public void loginFetchesRightsAndTellsTheHomeScreen() throws Exception {
		String account = newAccount();
		register(account, "pw123", "13800000001");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.sysmain_login_account, account);
		type(login, R.id.sysmain_login_password, "wrong");
		login.findViewById(R.id.lin1).performClick();
		login.findViewById(R.id.sysmain_login_loginBtn).performClick();
		// The server's refusal shows as a toast, and no user is set.
		waitFor("server message", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(MyApplication.userInfo);

		login = AccountSteps.login(account, "pw123");
		// A successful login ends with code 21, and its result intent carries the user's yh_img.
		assertEquals(21, shadowOf(login).getResultCode());
		assertEquals("2", shadowOf(login).getResultIntent().getStringExtra("yh_img"));
		assertEquals(account, MyApplication.userInfo.getAccount());
		assertEquals("0", MyApplication.userInfo.getYh_jf());
		assertTrue(MyApplication.userAuth.getMemberAuthList().isEmpty());
		// A new account has no member rights, so GetAuth reports LOGIN_NO_AUTH.
		assertEquals(GetAuth.Auth.LOGIN_NO_AUTH, GetAuth.authType);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "loginSuccess".equals(i.getAction())));
		// After login, the preferences hold the account and "0" for is_platform_login, with an
		// empty plain password.
		SharedPrenfenceUtil sp = new SharedPrenfenceUtil(login);
		assertEquals(account, sp.getStringValue("exam_account", ""));
		assertEquals("", sp.getStringValue("exam_password", "")); // never the password itself
		assertEquals("0", sp.getStringValue("is_platform_login", ""));
		// the remembered password fills the next Login and signs in
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		// The next Login fills its password field with the stored hash. Signing in with it
		// succeeds, and the hash is kept under exam_password_md5.
		assertEquals(MD5.Md5("pw123"), text(again, R.id.sysmain_login_password));
		again.findViewById(R.id.lin1).performClick();
		MyApplication.userInfo = null;
		again.findViewById(R.id.sysmain_login_loginBtn).performClick();
		waitFor("remembered login", () -> MyApplication.userAuth != null && MyApplication.userAuth.getJtAuthList() != null);
		assertEquals(MD5.Md5("pw123"), new SharedPrenfenceUtil(again).getStringValue("exam_password_md5", ""));
	}

	@Test
	public void baseMenuGoesHomeAndExitStopsTheDownload() {
		// Menu items 1 and 3 both start MainActivity1, each from a new Login.
		for (int item : new int[] {1, 3}) { // home, log out
			Robolectric.buildActivity(Login.class).setup().get().onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(item));
			assertEquals(com.example.zwjxt.MainActivity1.class, shadowOf(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).getIntentClass());
		}
		// DownloadService is reported as running, so exit (item 5) has a service to stop; the
		// stopped intent is checked.
		android.app.ActivityManager.RunningServiceInfo running = new android.app.ActivityManager.RunningServiceInfo();
		running.service = new android.content.ComponentName(RuntimeEnvironment.getApplication(), com.example.zwjxt.services.DownloadService.class);
		shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE))
				.setServices(java.util.Collections.singletonList(running));
		Robolectric.buildActivity(Login.class).setup().get().onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(5)); // exit
		assertEquals(com.example.zwjxt.services.DownloadService.class, shadowOf(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()).getIntentClass());
	}

	@Test
	public void qqLoginEndsInTheFailurePath() {
		// The QQ button leaves Login open with no user set.
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.lin1).performClick();
		login.findViewById(R.id.sysmain_login_qq).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing());
		assertNull(MyApplication.userInfo);
	}

	@Test
	public void passwordBackSetsANewPasswordAndFillsLogin() throws Exception {
		String account = newAccount();
		register(account, "old111", "13900000009");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.password_back).performClick();
		Intent it = shadowOf(login).getNextStartedActivity();
		Password_Back back = Robolectric.buildActivity(Password_Back.class, it).setup().get();
		type(back, R.id.pwdback_account, account);
		type(back, R.id.pwdback_phoneNum, "13900000000");
		type(back, R.id.pwdback_password, "new222");
		type(back, R.id.pwdback_confirmPassword, "new222");
		back.findViewById(R.id.pwdback_btn).performClick();
		// The server refuses a phone number that does not match the account; the matching one
		// resets the password.
		waitFor("refusal", () -> "账号与手机号不匹配".equals(ShadowToast.getTextOfLatestToast()));
		type(back, R.id.pwdback_phoneNum, "13900000009");
		back.findViewById(R.id.pwdback_btn).performClick();
		waitFor("reset", back::isFinishing);
		// Recovery ends with 198 and gives Login the new plain password, and a login with it then
		// succeeds.
		assertEquals(198, shadowOf(back).getResultCode());
		shadowOf(login).receiveResult(it, 198, shadowOf(back).getResultIntent());
		assertEquals("new222", text(login, R.id.sysmain_login_password));
		AccountSteps.login(account, "new222");
		assertEquals(account, MyApplication.userInfo.getAccount());
	}

	@Test
	public void setAccountRegistersWithDeviceIds() throws Exception {
		// SetAccount awaits both its mismatch toast and its success toast, then finishes with 199.
		// The stored account is checked by logging in with the MD5 of "p1".
		SetAccount set = Robolectric.buildActivity(SetAccount.class).setup().get();
		String account = newAccount();
		type(set, R.id.register_account, account);
		type(set, R.id.register_password, "p1");
		type(set, R.id.register_confirmPassword, "p2");
		set.findViewById(R.id.sysmain_registerBtn).performClick();
		waitFor("refusal", () -> "两次密码不同".equals(ShadowToast.getTextOfLatestToast()));
		type(set, R.id.register_confirmPassword, "p1");
		set.findViewById(R.id.sysmain_registerBtn).performClick();
		waitFor("answer", () -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor("back to login", set::isFinishing);
		assertEquals(199, shadowOf(set).getResultCode());
		assertTrue(post("Login", "user.ACCOUNT", account, "user.PASSWORD", MD5.Md5("p1")).getBoolean("success"));
	}
}
