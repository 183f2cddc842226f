/*
 * Checks the stub server's account endpoints with plain HTTP posts, without Android, on a
 * StubServer this class starts itself. The static post helper is also used by PointsRulesTest
 * against that class's own server. Each test registers under distinct account names.
 */
package com.example.zwjxt.hyzx;

import static org.junit.Assert.*;

import com.example.zwjxt.utils.MD5;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubserver.Json;
import stubserver.StubServer;

/** The stub server's account rules, straight over HTTP. */
public class AccountRulesTest {
	private static StubServer server;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port, and post() reads the chosen one back through
		// port().
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/**
	 * Builds the form body from alternating key and value arguments, and drops an odd trailing key
	 * because of the i + 1 < length bound. Every pair is prefixed with '&' and only values are
	 * URL-encoded, so ("a","1","b","x y") gives "&a=1&b=x+y". The reply body is read whole and
	 * passed to Json.parse.
	 */
	@SuppressWarnings("unchecked")
	static Map<String, Object> post(StubServer s, String name, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2)
			form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + s.port() + "/api/" + name).openConnection();
		// With output enabled, HttpURLConnection sends the request as a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			return (Map<String, Object>) Json.parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	private static Map<String, Object> post(String name, String... kv) throws Exception {
		return post(server, name, kv);
	}

	@Test
	public void duplicateAccountIsRefused() throws Exception {
		// The comparison is with Boolean true, so the parsed reply must carry a JSON boolean
		// rather than a string.
		assertEquals(true, post("Register", "user.ACCOUNT", "dup", "user.PASSWORD", MD5.Md5("a")).get("success"));
		Map<String, Object> again = post("Register", "user.ACCOUNT", "dup", "user.PASSWORD", MD5.Md5("b"));
		assertEquals(false, again.get("success"));
		// A refused duplicate also comes back with giveright set to false.
		assertEquals(false, again.get("giveright"));
	}

	@Test
	public void loginTakesTheMd5RegisterSentAndRefusesAWrongPassword() throws Exception {
		post("Register", "user.ACCOUNT", "md5", "user.PASSWORD", MD5.Md5("secret"));
		assertEquals(true, post("Login", "user.ACCOUNT", "md5", "user.PASSWORD", MD5.Md5("secret")).get("success"));
		// The upper-cased digest logs in as well, so the server compares hashes without regard to
		// case.
		assertEquals(true, post("Login", "user.ACCOUNT", "md5", "user.PASSWORD", MD5.Md5("secret").toUpperCase()).get("success"));
		Map<String, Object> wrong = post("Login", "user.ACCOUNT", "md5", "user.PASSWORD", MD5.Md5("Secret"));
		assertEquals(false, wrong.get("success"));
		assertEquals("账号或密码错误", wrong.get("message"));
		// Sending the plain password instead of its MD5 is refused, because login compares against
		// the digest that Register sent.
		assertEquals(false, post("Login", "user.ACCOUNT", "md5", "user.PASSWORD", "secret").get("success"));
	}

	@Test
	public void platformLoginFindsOrCreatesOneUserWithoutRights() throws Exception {
		Map<String, Object> first = post("PlatFormLogin", "user.PLATFORM_ID", "oid1", "user.PLATFORM", "QQ", "user.USERNAME", "q", "user.YHIMG", "6");
		// The second call carries only the platform id and platform name. Because it gets back the
		// first call's yh_id and the image "6", the server has found the existing user rather than
		// creating another one, and that user's points start at "0".
		Map<String, Object> second = post("PlatFormLogin", "user.PLATFORM_ID", "oid1", "user.PLATFORM", "QQ");
		assertEquals(first.get("yh_id"), second.get("yh_id"));
		assertEquals("6", second.get("yh_img"));
		assertEquals("0", second.get("jf_num"));
		// This endpoint takes the id as "yhid" and answers with an "auth" list, unlike the "yh_id"
		// and "authlist" pair used in PointsRulesTest.
		Map<String, Object> rights = post("GetMemberList", "yhid", (String) first.get("yh_id"));
		assertTrue(((java.util.List<?>) rights.get("auth")).isEmpty());
		// nobody logs in to a platform account with a password
		assertEquals(false, post("Login", "user.ACCOUNT", "oid1", "user.PASSWORD", MD5.Md5("")).get("success"));
	}
}
