/*
 * Checks what SCJ_getTopic returns for each list type by sending raw requests to the stub server,
 * with no UI involved. Error entries are filed under the source they were saved from and are seen
 * only by their owner. Saving the same wrong answer again adds no entry, and un-favouriting
 * removes exactly one group. Every test registers fresh users, so earlier data cannot reach the
 * lists it reads.
 */
package com.example.zwjxt.scj;

import static com.example.zwjxt.hyzx.AccountSteps.post;
import static org.junit.Assert.assertEquals;

import com.example.zwjxt.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** What the favourites and error-book lists hold (URL_SCJ_getTopic), against the stub server. */
public class FavouritesRulesTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** Folder names, and per folder its group ids: "name:id,id;...". */
	private static String lists(String yh, String type) throws Exception {
		// Profession 7 is fixed here, and type picks the list: 9, 10 and 11 for the error books
		// and 1 for practice favourites in the tests below.
		JSONArray folders = post("SCJ_getTopic", "yh_id", yh, "zy_id", "7", "type", type).getJSONArray("topiclist");
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < folders.length(); i++) {
			JSONObject f = folders.getJSONObject(i);
			out.append(f.getString("name")).append(':');
			JSONArray groups = f.getJSONArray("grouplist");
			for (int j = 0; j < groups.length(); j++) {
				JSONObject g = groups.getJSONObject(j);
				// A group's id is read from groupid when present and otherwise from
				// overtopicgroup_id. For folder "A" with groups 1 and 2 the result is "A:1,2;",
				// and no folders give the empty string.
				out.append(j == 0 ? "" : ",").append(g.has("groupid") ? g.getString("groupid") : g.getString("overtopicgroup_id"));
			}
			out.append(';');
		}
		return out.toString();
	}

	private static String user() throws Exception {
		// The nanoTime remainder gives up to eight digits after "r", so every call gets a new
		// account name in practice. Only the yh_id from the following login is returned.
		String account = "r" + System.nanoTime() % 100000000;
		post("Register", "user.ACCOUNT", account, "user.PASSWORD", "x", "user.USERNAME", account, "user.YHIMG", "2", "user.PHONE_NUM", "1");
		return post("Login", "user.ACCOUNT", account, "user.PASSWORD", "x").getString("yh_id");
	}

	@Test
	public void errorsListedUnderTheirSourceAndOwner() throws Exception {
		String yh = user(), other = user();
		post("ZTZC_collectErrorTopic", "yh_id", yh, "zy_id", "7", "nf", "2", "content", "5012,80021,800212");
		post("ZTZC_collectErrorTopic", "yh_id", yh, "zy_id", "7", "nf", "6", "content", "6011,90012,900122");
		post("MNKS_collectErrorTopic", "yh_id", yh, "zy_id", "7", "content", "504,30201,3020101");
		assertEquals("2024年护士资格考试真题:30021;", lists(yh, "9"));
		assertEquals("考前冲刺卷（一）:40011;", lists(yh, "10"));
		assertEquals("护士执考模拟卷（二）:3021;", lists(yh, "11"));
		// The second user saved nothing, so all three of that user's lists must come back empty.
		assertEquals("", lists(other, "9") + lists(other, "10") + lists(other, "11"));
		// the same wrong answer saved again is one entry
		post("ZTZC_collectErrorTopic", "yh_id", yh, "zy_id", "7", "nf", "2", "content", "5012,80021,800212");
		assertEquals("2024年护士资格考试真题:30021;", lists(yh, "9"));
	}

	@Test
	public void unFavouritedGroupLeavesTheList() throws Exception {
		String yh = user();
		String kept = post("ZJLX_CollectZJLX", "storageTopic.MENU_ID", "710102", "storageTopic.TOPICGROUP_ID", "610013",
				"storageTopic.YH_ID", yh, "storageTopic.ZY_ID", "7").getString("storagetopicid");
		post("ZJLX_CollectZJLX", "storageTopic.MENU_ID", "710102", "storageTopic.TOPICGROUP_ID", "610014",
				"storageTopic.YH_ID", yh, "storageTopic.ZY_ID", "7");
		assertEquals("第二节 医院感染的预防:610013,610014;", lists(yh, "1"));
		// The storagetopicid returned by the first save is the key unCollect takes, so only 610013
		// leaves the folder and 610014 stays.
		post("ZJLX_unCollectZJLX", "storTopic_id", kept, "yh_id", yh);
		assertEquals("第二节 医院感染的预防:610014;", lists(yh, "1"));
	}
}
