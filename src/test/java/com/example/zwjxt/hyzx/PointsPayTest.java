/*
 * Drives RechargeForjf_Pay with MainActivity1 already built, so that the home screen's points
 * field can be checked after a purchase. payScreen signs in, picks the third package and taps pay.
 * Alipay's answer under Robolectric is the not-paid one, so the points stay at zero. The second
 * test posts the paid answer to the screen's handler itself, after which the server credits the
 * order and the session and the home screen show the new balance.
 */
package com.example.zwjxt.hyzx;

import static com.example.zwjxt.hyzx.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.widget.GridView;
import android.widget.TextView;

import com.example.zwjxt.MainActivity1;
import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying points in RechargeForjf_Pay over the home screen: the packages, the order, Alipay's answer
 * and the server's check.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsPayTest {
	/**
	 * The home screen is kept so the paid test can read its points view after the credit.
	 */
	private MainActivity1 home;

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	private RechargeForjf_Pay payScreen() throws Exception {
		home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		signIn();
		RechargeForjf_Pay screen = Robolectric.buildActivity(RechargeForjf_Pay.class).setup().get();
		GridView grid = screen.findViewById(R.id.recharge_gridview);
		waitFor("packages", () -> grid.getAdapter() != null);
		// There are three packages, and the one at position 2 is worth 240 points, as the count
		// label confirms.
		assertEquals(3, grid.getAdapter().getCount());
		// The arguments are the view (null), the position and the row id.
		grid.performItemClick(null, 2, 2);
		assertEquals("240", ((TextView) screen.findViewById(R.id.recharge_pay_jfCount)).getText().toString());
		screen.findViewById(R.id.recharge_pay_payBtn).performClick();
		// The wait returns the screen once the not-paid toast has appeared, so both tests start
		// from an order that has been made but left unpaid.
		waitFor("Alipay's answer", () -> "支付未成功，请再次操作验证".equals(ShadowToast.getTextOfLatestToast()));
		return screen;
	}

	private static String serverPoints() throws Exception {
		// A Login that carries only YH_ID returns the account's current jf_num, which gives the
		// server's balance independently of the app's session.
		return post("Login", "user.YH_ID", MyApplication.userInfo.getYh_id()).getString("jf_num");
	}

	@Test
	public void anUnpaidAnswerLeavesThePoints() throws Exception {
		RechargeForjf_Pay pay = payScreen();
		assertEquals("0", MyApplication.userInfo.getYh_jf());
		assertEquals("0", serverPoints());
		assertFalse(pay.isFinishing());
	}

	@Test
	public void aPaidAnswerCreditsThePoints() throws Exception {
		RechargeForjf_Pay pay = payScreen();
		// Test code only: Alipay's SDK never pays here, so the test hands the screen the answer a paid
		// order gets (its message SDK_PAY_FLAG = 8 with resultStatus 9000), for the order just made.
		Handler handler = pay.mHandler;
		Map<String, String> paid = new HashMap<>();
		paid.put("resultStatus", "9000");
		paid.put("result", "");
		// The message is built with what = 8 and the result map as obj.
		handler.sendMessage(handler.obtainMessage(8, paid));
		waitFor("credited", pay::isFinishing);
		assertEquals("支付成功啦！，恭喜获得240积分", ShadowToast.getTextOfLatestToast());
		// The screen finishes with result code 22.
		assertEquals(22, shadowOf(pay).getResultCode());
		assertEquals("240", MyApplication.userInfo.getYh_jf());
		assertEquals("240", ((TextView) home.findViewById(R.id.account_jf)).getText().toString());
		assertEquals("240", serverPoints());
		// the order is credited once only
		handler.sendMessage(handler.obtainMessage(8, paid));
		waitFor("second check refused", () -> "支付已提交,正在向服务器请求验证".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("240", serverPoints());
	}
}
