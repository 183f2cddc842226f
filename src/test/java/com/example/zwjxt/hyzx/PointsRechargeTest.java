/*
 * Opens Recharge with a profession's id and name, taps its two buttons first logged out and then
 * signed in, and checks which activity each tap starts. Logged out, both taps lead to Login.
 * Signed in, one leads to Recharge_JFBD with the profession extras passed on, and the other leads
 * to RechargeForjf_Pay.
 */
package com.example.zwjxt.hyzx;

import static com.example.zwjxt.hyzx.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Recharge, the page a paywall opens: VIP with points or points first, login first when logged out. */
@RunWith(RobolectricTestRunner.class)
public class PointsRechargeTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/**
	 * Clicks the view and returns the class name of the activity that click started. If nothing
	 * was started, getNextStartedActivity returns null and the chained call throws.
	 */
	private static String next(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theGatesPageLeadsToVipOrPoints() throws Exception {
		// Clearing userInfo puts the page in its logged-out state for the first two taps.
		MyApplication.userInfo = null;
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Recharge.class);
		it.putExtra("professionName", "护士资格执考");
		it.putExtra("professionID", "7");
		Activity page = Robolectric.buildActivity(Recharge.class, it).setup().get();
		assertEquals(Login.class.getName(), next(page, R.id.recharge_jfbd));
		assertEquals(Login.class.getName(), next(page, R.id.recharge_jfcz));

		// The same page instance is reused. Signing in changes only the static session, and the
		// taps below then lead to the paid screens instead of Login.
		signIn();
		page.findViewById(R.id.recharge_jfbd).performClick();
		Intent vip = shadowOf(page).getNextStartedActivity();
		assertEquals(Recharge_JFBD.class.getName(), vip.getComponent().getClassName());
		assertEquals("7", vip.getStringExtra("professionID"));
		assertEquals("护士资格执考", vip.getStringExtra("professionName"));
		assertEquals(RechargeForjf_Pay.class.getName(), next(page, R.id.recharge_jfcz));
	}
}
