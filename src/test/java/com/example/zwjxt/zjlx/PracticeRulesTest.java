/*
 * Robolectric tests of chapter practice that drive the real ZJLX_Container screens through the
 * PracticeSteps helpers and check a few server answers directly with AccountSteps.post. Each test
 * first puts the shared statics in MyApplication and GetAuth back to a guest of profession 7,
 * since every helper and screen reads them. A test opens the chapter tree, taps SECTION and then
 * works on the ZJLX_Topic fragment's pager, its pages and its list of groups. The order of guest,
 * signIn and member calls decides which user the screens and server requests act for.
 */
package com.example.zwjxt.zjlx;

import static com.example.zwjxt.hyzx.AccountSteps.post;
import static com.example.zwjxt.hyzx.AccountSteps.waitFor;
import static com.example.zwjxt.zjlx.PracticeSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.RadioGroup;

import com.example.zwjxt.GetAuth;
import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.hyzx.AccountSteps;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of chapter practice: marking answers, the free groups per membership state, kept groups on the server. */
@RunWith(RobolectricTestRunner.class)
public class PracticeRulesTest {

	/**
	 * The test server starts once for the whole class, and every test uses its fixed data.
	 */
	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Before
	public void setUp() {
		TestServer.fixLocalActivityManager();
		// This resets statics that the previous test may have changed, such as the user, the
		// membership state and GetAuth.authType.
		guest();
	}

	/** A group with one right and one wrong answer: each marked, every option locked, no move on. */
	@Test
	public void answersAreMarkedRightOrWrong() throws Exception {
		ZJLX_Container host = openTree();
		ZJLX_Topic topic = openSection(host, SECTION);
		// Moving the pager to index 1 makes the second group's page exist, so page(topic, 1) can
		// fetch it from the manager by the key "1".
		pager(host).setCurrentItem(1);
		ZJLX_Topic_Details group = page(topic, 1);
		assertEquals(2, questions(group).size());
		// Each question has five options, so w1 is never r1. For example, r1 = 4 gives w1 = (4 +
		// 2) % 5 = 1, and r1 = 3 gives 0.
		int r0 = right(group, 0, topic, 1), r1 = right(group, 1, topic, 1), w1 = (r1 + 2) % 5;
		pick(group, 0, r0);
		pick(group, 1, w1);
		RadioGroup q0 = questions(group).get(0), q1 = questions(group).get(1);
		for (int i = 0; i < 5; i++) {
			// On q0 only the right pick is marked. On q1 the unpicked right option shows true and
			// the wrong pick shows false. Every other option stays null, the unmarked value from
			// mark().
			assertEquals(i == r0 ? Boolean.TRUE : null, mark(q0.getChildAt(i)));
			assertEquals(i == r1 ? Boolean.TRUE : i == w1 ? Boolean.FALSE : null, mark(q1.getChildAt(i)));
			assertFalse(q0.getChildAt(i).isEnabled() || q1.getChildAt(i).isEnabled());
		}
		// Answering every question of the group leaves the pager on its page.
		assertEquals(1, pager(host).getCurrentItem());
		// The group keeps the XX_ID of the wrong option that was picked as the question's chosen
		// option.
		assertEquals(topic.list.get(1).getTopicList().get(1).getOptionsList().get(w1).getXX_ID(),
				topic.list.get(1).getTopicList().get(1).getChooseOption());
	}

	/** Dragging on at the last free group: who is stopped and how, per GetAuth state. */
	@Test
	public void theFreeGroupsPerMembershipState() throws Exception {
		// There is one slot per Auth value, indexed by its ordinal. A slot stays null when no
		// dialog was showing.
		String[] prompts = new String[GetAuth.Auth.values().length];
		for (GetAuth.Auth state : GetAuth.Auth.values()) {
			guest();
			// Every state except NO_LOGIN gets a local session for user "1" and makes no server
			// call.
			if (state != GetAuth.Auth.NO_LOGIN)
				signIn("1");
			ZJLX_Container host = openTree();
			ZJLX_Topic topic = openSection(host, SECTION);
			// The state is set only after the section has loaded, so it decides just the drag at
			// the last free group.
			GetAuth.authType = state;
			// Item 9 is the tenth group. The jump has no animation, and idle() lets the pager
			// settle before the drag.
			pager(host).setCurrentItem(9, false);
			idle();
			dragOn(host);
			prompts[state.ordinal()] = dialogText();
			// Tapping OK closes the prompt, so the next state starts without an old dialog still
			// showing.
			if (prompts[state.ordinal()] != null)
				dialogOk();
			// In every state, including LOGIN_AUTH, no group past the first ten is added to the
			// list.
			assertEquals(10, topic.list.size());
		}
		// NO_LOGIN gets its own prompt, the two signed-in states other than LOGIN_AUTH share a
		// second prompt, and LOGIN_AUTH gets no dialog.
		assertEquals("您还未登录，登录后继续操作", prompts[GetAuth.Auth.NO_LOGIN.ordinal()]);
		assertEquals("加入宝典会员，高效复习，无忧通关！", prompts[GetAuth.Auth.LOGIN_NO_AUTH.ordinal()]);
		assertEquals("加入宝典会员，高效复习，无忧通关！", prompts[GetAuth.Auth.LOGIN_OVER_AUTH.ordinal()]);
		assertNull(prompts[GetAuth.Auth.LOGIN_AUTH.ordinal()]);
	}

	/** The server gives the groups past the free ten to a current member only. */
	@Test
	public void theServerKeepsTheFreeLimit() throws Exception {
		AccountSteps.signIn();
		String user = MyApplication.userInfo.getYh_id();
		// A freshly signed-in user without membership gets an empty topiclist for the range from
		// 10 to 20.
		assertEquals(0, more(user).getJSONArray("topiclist").length());
		guest();
		member();
		JSONObject more = more(MyApplication.userInfo.getYh_id());
		// For the member the server reports a count of 12, and the first group past ten has two
		// topics.
		assertEquals(12, more.getInt("count"));
		assertEquals(2, more.getJSONArray("topiclist").getJSONObject(0).getJSONArray("list").length());
	}

	private static JSONObject more(String yh) throws Exception {
		// This asks for groups 10 to 20 of menu 710101 in profession 7, with login_id left blank.
		return post("ZJLX_TopicList", "xj_id", "710101", "zy_id", "7", "start", "10", "end", "20", "yh_id", yh, "login_id", "");
	}

	/** A kept group comes back kept for its user only, and is gone once dropped. */
	@Test
	public void keptGroupsRoundTripThroughTheServer() throws Exception {
		AccountSteps.signIn();
		String owner = MyApplication.userInfo.getYh_id();
		ZJLX_Container host = openTree();
		ZJLX_Topic topic = openSection(host, SECTION);
		host.findViewById(R.id.zjlx_shoucang).performClick();
		// An SC_ID of "-1" marks a group as not kept. Keeping replaces it with the server's id
		// once the reply arrives.
		waitFor("kept", () -> !"-1".equals(topic.list.get(0).getSC_ID()));
		String id = topic.list.get(0).getSC_ID();

		// A fresh activity reloads the groups from the server, so the kept state has to come back
		// from there.
		host = openTree();
		ZJLX_Topic again = openSection(host, SECTION);
		assertEquals(id, again.list.get(0).getSC_ID());
		assertEquals(View.VISIBLE, host.findViewById(R.id.zjlx_quxiaoshoucang).getVisibility());
		assertEquals("-1", again.list.get(1).getSC_ID());
		// Keeping the same group again returns the id it already has, not a second one.
		assertEquals(id, post("ZJLX_CollectZJLX", "storageTopic.MENU_ID", "710101", "storageTopic.TOPICGROUP_ID",
				topic.list.get(0).getTMZ_ID(), "storageTopic.YH_ID", owner, "storageTopic.ZY_ID", "7").getString("storagetopicid"));

		// The new server sign-in acts as another user. It does not see the group as kept, and it
		// cannot drop that user's id.
		AccountSteps.signIn();
		host = openTree();
		assertEquals("-1", openSection(host, SECTION).list.get(0).getSC_ID());
		assertFalse(post("ZJLX_unCollectZJLX", "storTopic_id", id, "yh_id", MyApplication.userInfo.getYh_id()).getBoolean("success"));

		guest();
		// This goes back to the owner with only a local session, without signing in to the server
		// again.
		signIn(owner);
		host = openTree();
		openSection(host, SECTION);
		View drop = host.findViewById(R.id.zjlx_quxiaoshoucang);
		drop.performClick();
		// The drop button hides only after the server has answered.
		waitFor("dropped", () -> drop.getVisibility() == View.GONE);
		host = openTree();
		assertEquals("-1", openSection(host, SECTION).list.get(0).getSC_ID());
	}

	/** The session Login leaves (login_id blank), without the server. */
	private static void signIn(String yh) {
		// This builds a fresh UserBean so that no field survives from an earlier user, and it
		// gives the session ID an empty value.
		MyApplication.userInfo = new com.example.zwjxt.bean.UserBean();
		MyApplication.userInfo.setYh_id(yh);
		MyApplication.userInfo.setSessionID("");
	}
}
