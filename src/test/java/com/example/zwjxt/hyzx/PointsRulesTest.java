/*
 * Checks the stub server's points endpoints directly over HTTP, through AccountRulesTest.post, on
 * a StubServer of its own. Helpers register and log in a user, read its balance, and create a
 * 100-point order priced at 89. The membership test edits the server's store to backdate a
 * membership. It then checks, against the local calendar, that a lapsed membership restarts today
 * and a valid one is extended by a month.
 */
package com.example.zwjxt.hyzx;

import static org.junit.Assert.*;

import com.example.zwjxt.utils.MD5;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubserver.StubServer;
import stubserver.Store;

/** The stub server's points rules: payments credit once, spending needs the points, lapsed VIP restarts. */
public class PointsRulesTest {
	private static StubServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	private static Map<String, Object> post(String name, String... kv) throws Exception {
		return AccountRulesTest.post(server, name, kv);
	}

	/**
	 * Registers the account with the MD5 of "p" and returns the yh_id that the following login
	 * reports.
	 */
	private static String user(String account) throws Exception {
		post("Register", "user.ACCOUNT", account, "user.PASSWORD", MD5.Md5("p"));
		return (String) post("Login", "user.ACCOUNT", account, "user.PASSWORD", MD5.Md5("p")).get("yh_id");
	}

	private static String points(String yhId) throws Exception {
		// A Login carrying only user.YH_ID answers with that user's current jf_num.
		return (String) post("Login", "user.YH_ID", yhId).get("jf_num");
	}

	/**
	 * Creates an order of 100 points for an amount of 89 and returns the order number the server
	 * reports, which PayForUploadServiceCheck takes.
	 */
	private static String order(String yhId, String num) throws Exception {
		return (String) post("Pay_getOrder", "order.yh_id", yhId, "order.count", "100", "order.amount", "89", "order.num", num).get("num");
	}

	@Test
	public void unpaidLeavesPointsAndAPaidOrderCreditsOnce() throws Exception {
		String yh = user("payer");
		String num = order(yh, "o1");
		// Creating an order credits nothing by itself.
		assertEquals("0", points(yh));
		// An order for 1000 points at an amount of 1 is refused.
		assertEquals(false, post("Pay_getOrder", "order.yh_id", yh, "order.count", "1000", "order.amount", "1").get("success"));
		// A direct PayForUploadService with an integral of 500 is also refused, so in this test
		// the points arrive only through the checked order.
		assertEquals(false, post("PayForUploadService", "yh_id", yh, "integral", "500").get("success"));
		assertEquals(true, post("PayForUploadServiceCheck", "num", num).get("success"));
		// Checking the same order number a second time fails, so the balance is 100 and not 200.
		assertEquals(false, post("PayForUploadServiceCheck", "num", num).get("success"));
		assertEquals("100", points(yh));
	}

	@Test
	public void tooFewPointsRefuseTheVip() throws Exception {
		String yh = user("poor");
		// With zero points the membership is refused, the message starts with the shortage text,
		// and no membership row is created.
		Map<String, Object> no = post("PayJfForMember", "yh_id", yh, "zy_id", "7", "month", "1");
		assertEquals(false, no.get("success"));
		assertTrue(((String) no.get("message")).startsWith("积分不足"));
		assertTrue(((List<?>) post("GetMemberList", "yh_id", yh).get("authlist")).isEmpty());
		post("PayForUploadServiceCheck", "num", order(yh, "o2"));
		// The 100 credited points are not enough for 12 months, and the refused attempt leaves the
		// balance untouched.
		assertEquals(false, post("PayJfForMember", "yh_id", yh, "zy_id", "7", "month", "12").get("success"));
		assertEquals("100", points(yh));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aLapsedMembershipRestartsNowAndAValidOneIsExtended() throws Exception {
		String yh = user("member");
		post("PayForUploadServiceCheck", "num", order(yh, "o3"));
		assertEquals(true, post("PayJfForMember", "yh_id", yh, "zy_id", "7", "month", "1").get("success"));
		// Moves the membership just bought into the past, so that it has lapsed.
		server.store.update("memberships", Store.where("yh_id", yh), m -> {
			m.put("openTime", "2020-01-01 00:00:00");
			m.put("overTime", "2020-02-01 00:00:00");
		});
		// Renewing a lapsed membership restarts it: openTime becomes today and overTime falls one
		// month from today.
		assertEquals(true, post("PayJfForMember", "yh_id", yh, "zy_id", "7", "month", "1").get("success"));
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar c = Calendar.getInstance();
		String today = f.format(c.getTime());
		c.add(Calendar.MONTH, 1);
		Map<String, Object> m = ((List<Map<String, Object>>) post("GetMemberList", "yh_id", yh).get("authlist")).get(0);
		assertTrue(((String) m.get("openTime")).startsWith(today));
		assertTrue(((String) m.get("overTime")).startsWith(f.format(c.getTime())));
		// While the membership is still valid, another month extends overTime by a further month,
		// hence the second add to the calendar.
		assertEquals(true, post("PayJfForMember", "yh_id", yh, "zy_id", "7", "month", "1").get("success"));
		c.add(Calendar.MONTH, 1);
		m = ((List<Map<String, Object>>) post("GetMemberList", "yh_id", yh).get("authlist")).get(0);
		assertTrue(((String) m.get("overTime")).startsWith(f.format(c.getTime())));
		// Three one-month purchases take the 100 points down to 10, which is 30 points per month.
		assertEquals("10", points(yh));
	}
}
