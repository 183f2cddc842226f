/*
 * Drives MainActivity1's member drawer: registering an account through AccountSteps, logging in
 * via the Login screen the drawer starts, editing the profile, and opening each member entry. tap
 * clicks, idles the main looper and returns the next started intent. Robolectric does not launch
 * that activity, so the test builds each target itself and passes results back to home with
 * receiveResult. Profile changes are checked on the server by a second login through post.
 */
package com.example.zwjxt.hyzx;

import static com.example.zwjxt.hyzx.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt.MainActivity1;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.utils.MD5;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The member-centre drawer of the home screen: log in, edit the profile, and the VIP, points and
 * membership entries.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHomeTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/**
	 * Returns null when the click starts nothing; callers here use the intent directly.
	 */
	private static Intent tap(Activity home, int id) {
		home.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(home).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void drawerLogsInEditsTheProfileAndOpensTheMemberPages() throws Exception {
		// Reset because MyApplication's statics persist between tests in the same JVM.
		MyApplication.userInfo = null;
		Activity home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		String account = newAccount();
		register(account, "pw123", "13800000000");
		Intent toLogin = tap(home, R.id.uaccount_login);
		Login login = AccountSteps.login(toLogin, account, "pw123");
		shadowOf(Looper.getMainLooper()).idle();
		// 21 is the result code Login ends with after a successful login, as AccountLoginTest
		// asserts.
		shadowOf(home).receiveResult(toLogin, 21, shadowOf(login).getResultIntent());
		assertEquals(View.VISIBLE, home.findViewById(R.id.sysmain_islogin).getVisibility());
		// Before any edit, the drawer shows the account name after a fixed prefix, and 0 points.
		assertEquals("用户" + account, text(home, R.id.account_username));
		assertEquals("0", text(home, R.id.account_jf));

		Intent toEdit = tap(home, R.id.user_update);
		assertEquals(Update_yhimg_name1.class.getName(), toEdit.getComponent().getClassName());
		Activity edit = Robolectric.buildActivity(Update_yhimg_name1.class, toEdit).setup().get();
		((EditText) edit.findViewById(R.id.update_username)).setText("新昵称");
		((android.view.ViewGroup) edit.findViewById(R.id.update_yhimg_list)).getChildAt(5).performClick();
		edit.findViewById(R.id.update_saveBtn).performClick();
		// The save goes to the server, so the test polls until the editor finishes rather than
		// idling once.
		waitFor("saved", edit::isFinishing);
		shadowOf(home).receiveResult(toEdit, 3, shadowOf(edit).getResultIntent());
		assertEquals("新昵称", text(home, R.id.account_username));
		assertEquals("5", MyApplication.userInfo.getYh_img());
		// Logging in again returns the stored profile, so the new nickname and avatar are checked
		// where they were saved.
		JSONObject saved = post("Login", "user.ACCOUNT", account, "user.PASSWORD", MD5.Md5("pw123"));
		assertEquals("新昵称", saved.getString("username"));
		assertEquals("5", saved.getString("yh_img"));

		Intent vip = tap(home, R.id.bd_recharge);
		assertEquals(Recharge_JFBD.class.getName(), vip.getComponent().getClassName());
		// The VIP entry passes the current profession id to the recharge screen.
		assertEquals(MyApplication.profession_id, vip.getStringExtra("professionID"));
		assertEquals(RechargeForjf_Pay.class.getName(), tap(home, R.id.jf_recharge).getComponent().getClassName());
		assertEquals(MemberBD.class.getName(), tap(home, R.id.recharge_bdname).getComponent().getClassName());
		assertEquals(MemberJT.class.getName(), tap(home, R.id.recharge_jtname).getComponent().getClassName());
	}
}
