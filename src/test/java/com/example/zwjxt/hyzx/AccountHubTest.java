/*
 * Checks the HYZX_Container hub: which activity each row starts, the login prompt that logged-out
 * account and member taps show, how the upgrade row reacts to a version announcement, and the
 * night-mode switch. tap returns the started class name, or null when the click only shows a
 * dialog. version replaces MyApplication.appVersion and sends the "checkappversion" broadcast. The
 * hub's views are then checked after the looper idles. The test ends with signIn, after which the
 * same rows start their pages instead of prompting.
 */
package com.example.zwjxt.hyzx;

import static com.example.zwjxt.hyzx.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt._other.OnSwitchChangedListener;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.CheckAppVersion;
import com.example.zwjxt.utils.AppInfo;
import com.example.zwjxt.utils.SharedPrenfenceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The member-centre hub (HYZX_Main in HYZX_Container). */
@RunWith(RobolectricTestRunner.class)
public class AccountHubTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Before
	public void loggedOut() {
		// Both statics are cleared, so every test starts logged out whatever an earlier test left.
		MyApplication.userInfo = null;
		MyApplication.userAuth = null;
	}

	private static Activity hub() {
		Activity hub = Robolectric.buildActivity(HYZX_Container.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return hub;
	}

	private static String tap(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent it = shadowOf(a).getNextStartedActivity();
		// null means the click started no activity, as when it only opens a dialog.
		return it == null ? null : it.getComponent().getClassName();
	}

	/** The version check's answer, as CheckAppVersion stores and announces it. */
	private static void version(Activity hub, String v) throws Exception {
		MyApplication.appVersion = new CheckAppVersion();
		// Fills CheckAppVersion through JsonToField from a JSON object holding the version, an
		// empty URL and an empty description.
		MyApplication.appVersion.JsonToField(new JSONObject().put("app_version", v).put("app_url", "").put("app_desc", ""));
		hub.sendBroadcast(new Intent("checkappversion"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void hubOpensItsPagesAndAsksForLoginFirst() throws Exception {
		Activity hub = hub();
		assertEquals(About.class.getName(), tap(hub, R.id.hyzx_about));
		assertEquals(Help.class.getName(), tap(hub, R.id.hyzx_help));
		// logged out: account and member entries offer the login
		Fragment main = ((androidx.fragment.app.FragmentActivity) hub).getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Logged out, the member row starts nothing and shows the "upgrade" prompt instead.
		assertNull(tap(hub, R.id.hyzx_member));
		DialogFragment ask = (DialogFragment) main.getChildFragmentManager().findFragmentByTag("upgrade");
		assertEquals("登录后才可以查看会员信息，是否现在登录？", ((TextView) ask.getView().findViewById(R.id.dialog_content)).getText());
		// Confirming the prompt starts Login for a result.
		ask.getView().findViewById(R.id.dialog_ok).performClick();
		assertEquals(Login.class, shadowOf(shadowOf(hub).getNextStartedActivityForResult().intent).getIntentClass());
		// the upgrade row opens UpgradeApp only while the server offers another version
		version(hub, AppInfo.getAppVersionName(hub));
		assertEquals(View.VISIBLE, hub.findViewById(R.id.hyzx_noNewVersion).getVisibility());
		assertFalse(hub.findViewById(R.id.hyzx_upgradApp).isClickable());
		// Any other version string, here "9.9", shows the new-version view and makes the row start
		// UpgradeApp.
		version(hub, "9.9");
		assertEquals(View.VISIBLE, hub.findViewById(R.id.hyzx_haveNewVersion).getVisibility());
		assertEquals(UpgradeApp.class.getName(), tap(hub, R.id.hyzx_upgradApp));
		// the switch callback flips the saved mode each time
		((OnSwitchChangedListener) main).OnChanged(true);
		assertEquals("0", new SharedPrenfenceUtil(hub).getStringValue("night_mode", ""));
		((OnSwitchChangedListener) main).OnChanged(true);
		assertEquals("1", new SharedPrenfenceUtil(hub).getStringValue("night_mode", ""));

		// After signIn, the account and member rows start their pages instead of prompting.
		signIn();
		assertEquals(Account.class.getName(), tap(hub, R.id.hyzx_account));
		assertEquals(MemberBD.class.getName(), tap(hub, R.id.hyzx_member));
	}
}
