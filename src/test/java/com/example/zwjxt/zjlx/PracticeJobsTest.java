/*
 * Walks chapter practice in ZJLX_Container as a user would. The cases cover the chapter tree,
 * answering in a section, keeping and dropping a question group, jumping to notes and past-exam
 * questions, the login and membership gates after the free groups, and how stub-server failures
 * are reported. Every test starts as a guest. After signing in or becoming a member, a test opens
 * the tree again and works on the new container.
 */
package com.example.zwjxt.zjlx;

import static com.example.zwjxt.hyzx.AccountSteps.waitFor;
import static com.example.zwjxt.zjlx.PracticeSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.fxbj.FXBJ_Note1;
import com.example.zwjxt.hyzx.AccountSteps;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.hyzx.Recharge;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Chapter practice as a user goes through it, each case from the practice list the home screen's menu opens. */
@RunWith(RobolectricTestRunner.class)
public class PracticeJobsTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Before
	public void setUp() {
		TestServer.fixLocalActivityManager();
		guest();
	}

	@Test
	public void browseTheChapterTree() throws Exception {
		ZJLX_Container host = openTree();
		ExpandableListView tree = host.findViewById(R.id.zjlx_expand);
		assertEquals(2, tree.getExpandableListAdapter().getGroupCount());
		// Both top-level groups start expanded, so rows() lists groups and their children flat, in
		// display order.
		assertTrue(tree.isGroupExpanded(0) && tree.isGroupExpanded(1));
		assertEquals("[专业实务, 第一章 基础护理知识, 第一节 生命体征的评估, 第二节 医院感染的预防, 第二章 循环系统疾病, "
				+ "第一节 心力衰竭, 实践能力, 第一章 急救护理, 第一节 心肺复苏]", rows(tree).toString());
	}

	@Test
	public void practiseASection() throws Exception {
		ZJLX_Container host = openTree();
		ZJLX_Topic topic = openSection(host, SECTION);
		assertEquals(SECTION, ((TextView) host.findViewById(R.id.header_name)).getText().toString());
		assertEquals(10, pager(host).getAdapter().getCount());
		TextView timer = host.findViewById(R.id.global_timer);
		assertEquals(View.VISIBLE, timer.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		int before = Integer.parseInt(timer.getText().toString().replace(":", ""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// With the colons removed the timer reads as one number, and three idle seconds must add
		// exactly 3, for example from 5 to 8.
		assertEquals(before + 3, Integer.parseInt(timer.getText().toString().replace(":", "")));

		// A wrong answer: marked wrong, the right option marked right; the page stays.
		ZJLX_Topic_Details first = page(topic, 0);
		int right = right(first, 0, topic, 0);
		// (right + 1) % 5 picks a wrong option among the five, wrapping from 4 back to 0.
		pick(first, 0, (right + 1) % 5);
		assertEquals(Boolean.FALSE, mark(questions(first).get(0).getChildAt((right + 1) % 5)));
		assertEquals(Boolean.TRUE, mark(questions(first).get(0).getChildAt(right)));
		assertEquals(0, pager(host).getCurrentItem());
		// 解析 shows the answer and explanation.
		View jx = content(first).getChildAt(2);
		assertEquals(View.GONE, jx.getVisibility());
		host.findViewById(R.id.zjlx_jx).performClick();
		assertEquals(View.VISIBLE, jx.getVisibility());

		// Swipe on; a page answered right moves on by itself.
		pager(host).setCurrentItem(3);
		idle();
		pick(page(topic, 3), 0, right(page(topic, 3), 0, topic, 3));
		// A right answer on page 3 moves the pager to page 4 with no swipe.
		assertEquals(4, pager(host).getCurrentItem());

		// Leaving asks first.
		host.findViewById(R.id.global_backLinear).performClick();
		assertEquals("确定放弃练习？", dialogText());
		dialogOk();
		assertTrue(top(host) instanceof ZJLX_List);
		assertEquals("章节练习", ((TextView) host.findViewById(R.id.header_name)).getText().toString());
	}

	@Test
	public void keepAndDropAQuestionGroup() throws Exception {
		ZJLX_Container host = openTree();
		openSection(host, SECTION);
		host.findViewById(R.id.zjlx_shoucang).performClick();
		// Keeping a group while signed out asks for login first, and OK starts Login.
		assertEquals("登录后才可以收藏，是否现在登录？", PracticeSteps.fragmentDialogText(host));
		PracticeSteps.fragmentDialogOk(host);
		assertEquals(Login.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		AccountSteps.signIn();
		host = openTree();
		openSection(host, SECTION);
		View keep = host.findViewById(R.id.zjlx_shoucang), drop = host.findViewById(R.id.zjlx_quxiaoshoucang);
		keep.performClick();
		waitFor("kept", () -> drop.getVisibility() == View.VISIBLE);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, keep.getVisibility());
		drop.performClick();
		waitFor("dropped", () -> keep.getVisibility() == View.VISIBLE);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openNotesAndPastExamQuestions() throws Exception {
		ZJLX_Container host = openTree();
		openSection(host, SECTION);
		host.findViewById(R.id.zjlx_lookNote).performClick();
		assertEquals("登录后才可以跳转查阅笔记，是否现在登录？", PracticeSteps.fragmentDialogText(host));
		PracticeSteps.fragmentDialogOk(host);
		assertEquals(Login.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		AccountSteps.signIn();
		host = openTree();
		openSection(host, SECTION);
		host.findViewById(R.id.zjlx_lookNote).performClick();
		idle();
		assertTrue(top(host) instanceof FXBJ_Note1);
		ZJLX_Container notes = host;
		waitFor("the section's notes", () -> ((android.widget.ListView) notes.findViewById(R.id.fxbj_dl_ListView)).getAdapter() != null);
		host.findViewById(R.id.global_backLinear).performClick();
		idle();
		assertTrue(top(host) instanceof ZJLX_Topic);

		host.findViewById(R.id.zjlx_zhangjiezhenti).performClick();
		idle();
		ZJLX_OverTopic over = (ZJLX_OverTopic) top(host);
		assertEquals("章节真题", ((TextView) host.findViewById(R.id.header_name)).getText().toString());
		androidx.viewpager.widget.ViewPager pages = over.getView().findViewById(R.id.zjlx_overtopic_ViewPager);
		waitFor("past-exam questions", () -> pages.getAdapter().getCount() == 2);
	}

	@Test
	public void theGateAfterTheFreeGroups() throws Exception {
		ZJLX_Container host = openTree();
		ZJLX_Topic topic = openSection(host, SECTION);
		// Page 9 is the last of the ten groups loaded, so dragging on from it hits the gate.
		pager(host).setCurrentItem(9, false);
		idle();
		dragOn(host);
		assertEquals("您还未登录，登录后继续操作", dialogText());
		dialogOk();
		assertEquals(Login.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		AccountSteps.signIn();
		host = openTree();
		topic = openSection(host, SECTION);
		pager(host).setCurrentItem(9, false);
		idle();
		dragOn(host);
		assertEquals("加入宝典会员，高效复习，无忧通关！", dialogText());
		dialogOk();
		Intent pay = shadowOf(host).getNextStartedActivity();
		assertEquals(Recharge.class.getName(), pay.getComponent().getClassName());
		// The refused swipe leaves the list at the ten groups first loaded.
		assertEquals(10, topic.list.size());

		guest();
		member();
		host = openTree();
		ZJLX_Topic more = openSection(host, SECTION);
		// Swiping through pages 1 to 8 as a member must load more groups, 12 in all, and show no
		// join prompt.
		for (int i = 1; i <= 8; i++) {
			pager(host).setCurrentItem(i);
			idle();
		}
		waitFor("more groups", () -> more.list.size() == 12);
		// dialogText() can be null when no dialog has been shown, hence the null check before
		// startsWith.
		assertFalse(dialogText() != null && dialogText().startsWith("加入"));
	}

	@Test
	public void failuresAreToldAndOnlyBackLeaves() throws Exception {
		ZJLX_Container host;
		try {
			// The chapter request fails here, so opening the container must show the failure toast
			// and leave no dialog showing.
			TestServer.offline("getChapter");
			ZJLX_Container offline = Robolectric.buildActivity(ZJLX_Container.class).setup().get();
			waitFor("tree failure", () -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// A key other than back must not close the activity.
			offline.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			assertFalse(offline.isFinishing());
			TestServer.offline("ZJLX_CollectZJLX");

			AccountSteps.signIn();
			host = openTree();
			openSection(host, SECTION);
			View keep = host.findViewById(R.id.zjlx_shoucang), drop = host.findViewById(R.id.zjlx_quxiaoshoucang);
			keep.performClick();
			waitFor("keep failure", () -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			TestServer.offline("ZJLX_unCollectZJLX");
			keep.performClick();
			waitFor("kept", () -> drop.getVisibility() == View.VISIBLE);
			drop.performClick();
			waitFor("drop failure", () -> "取消收藏失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// The offline endpoints set above are reset in finally, so that they do not outlast
			// this test even when an assertion fails.
			TestServer.offline();
		}
		// Leaving the section ends its page activities.
		android.app.Activity first = page((ZJLX_Topic) top(host), 0);
		host.findViewById(R.id.global_backLinear).performClick();
		dialogOk();
		assertTrue(first.isDestroyed());
	}
}
