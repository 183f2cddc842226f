/*
 * Covers the strategy articles end to end. Each test hosts KJGL_ListFragment for profession 7 in a
 * bare FragmentActivity, opens articles by turning the intents it starts into real BKGL_Container
 * activities, and checks the screens against what the stub server stores. The tests read server
 * state by posting forms directly to its /api endpoints. settle() stands between each action and
 * its check: it drives the main looper until BaseRequest's list of pending requests is empty.
 * Static state is shared across tests: the user, the profession id and the pending requests are
 * reset around each test, and network failures set through TestServer.offline are undone in
 * finally.
 */
package com.example.zwjxt.bkgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.zwjxt.KJGL_ListFragment;
import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.BKGL_Bean;
import com.example.zwjxt.bean.UserBean;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.network.BaseRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Strategy articles from KjFragment's strategy page (profession 7): list, read, like, follow, comments, share. */
@RunWith(RobolectricTestRunner.class)
public class StrategyTest {

	/**
	 * This holds the activity that strategyPage() built most recently. open() reads the started
	 * intent from it, so strategyPage() must be called before open().
	 */
	private FragmentActivity host;

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/**
	 * Runs both before and after each test, so no user or stale request leaks into or out of a
	 * test.
	 */
	@Before
	@After
	public void guest() {
		BaseRequest.getBaseRequests().clear();// requests another test left unanswered
		MyApplication.userInfo = null;
		MyApplication.profession_id = "7";
	}

	@Test
	public void listOpensEachArticleInItsScreen() {
		ListView list = strategyPage();
		assertEquals(5, list.getAdapter().getCount());
		// Rows 0, 1 and 2 each open a different content fragment type inside the same container.
		assertTrue(content(open(list, 0)) instanceof BKGL_Content1);
		assertTrue(content(open(list, 1)) instanceof BKGL_Content2);
		assertTrue(content(open(list, 2)) instanceof BKGL_Content_HTML);
	}

	@Test
	public void readBodyParagraphsAndRelated() {
		ListView list = strategyPage();
		BKGL_Container html = open(list, 2);
		// The HTML article shows its body and title; its comment sheet reports one comment.
		assertTrue(text(html, R.id.bkgl_content_html).contains("只看错题本"));
		assertEquals("考前一周怎么过", text(html, R.id.bkgl_bt_html));
		TextView said = comments(html).getView().findViewById(R.id.glpl_title);
		assertEquals("1条评论", said.getText().toString());

		BKGL_Container one = open(list, 0);
		assertEquals(4, ((ListView) one.findViewById(R.id.bkgl_dlListView)).getAdapter().getCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());// the loading dialog is gone once the paragraphs are in
		ListView related = one.findViewById(R.id.bkgl_ordListView);
		assertEquals(2, related.getAdapter().getCount());// the type-1 articles, from "strategyTypes"

		BKGL_Container two = open(list, 1);
		related = two.findViewById(R.id.bkgl_ordListView);
		assertEquals(5, related.getAdapter().getCount());// the profession's articles, from "strategyInfos"
		// Tapping the third related row starts another article screen for 602, the same HTML
		// article as the main list's third row.
		related.getAdapter().getView(2, null, related).performClick();
		Intent next = shadowOf(two).getNextStartedActivity();
		assertEquals("602", ((BKGL_Bean) next.getSerializableExtra(BKGL_Container.EXTRA_BKGL_BEAN)).getGL_ID());
		assertTrue(content(Robolectric.buildActivity(BKGL_Container.class, next).setup().get()) instanceof BKGL_Content_HTML);
	}

	@Test
	public void likeWithBurstAndFollowAfterLogin() throws Exception {
		ListView list = strategyPage();
		BKGL_Container html = open(list, 2);
		// The count is read from the server first, so the assertion holds whatever likes earlier
		// tests left behind.
		int stars = post(602).getInt("PS_starCount");
		html.findViewById(R.id.bkgl_ding).performClick();
		settle();
		assertEquals(String.valueOf(stars + 1), text(html, R.id.bkgl_dingNum));
		assertEquals(stars + 1, post(602).getInt("PS_starCount"));

		html.findViewById(R.id.bkgl_collect).performClick();// a guest is asked to log in first
		settle();
		// The "upgrade" dialog fragment is the login prompt; its OK button starts Login.
		DialogFragment ask = (DialogFragment) html.getSupportFragmentManager().findFragmentByTag("upgrade");
		ask.getDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals(Login.class.getName(), shadowOf(html).getNextStartedActivity().getComponent().getClassName());
		// The guest's tap stored nothing: user 5001 has no followed article in profession 7.
		assertEquals(0, api("SCJ_getStrategy", "yh_id=5001&zy_id=7").getJSONArray("strategy").length());

		// login() only sets the static user, and a fresh screen is opened afterwards so the checks
		// run on a screen built with that user set.
		login();
		html = open(list, 2);
		html.findViewById(R.id.bkgl_collect).performClick();
		settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, html.findViewById(R.id.bkgl_u_collect).getVisibility());
		assertEquals(1, api("SCJ_getStrategy", "yh_id=5001&zy_id=7").getJSONArray("strategy").length());

		// While an article is followed, the unfollow view is the visible one; tapping it removes
		// the server entry and brings the follow view back.
		html.findViewById(R.id.bkgl_u_collect).performClick();
		settle();
		assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, html.findViewById(R.id.bkgl_collect).getVisibility());
		assertEquals(0, api("SCJ_getStrategy", "yh_id=5001&zy_id=7").getJSONArray("strategy").length());
	}

	@Test
	public void commentAfterLoginNotEmpty() throws Exception {
		ListView list = strategyPage();
		BKGL_Container one = open(list, 0);
		GlplListBottomSheetDialogFragment sheet = comments(one);
		ExpandableListView tree = sheet.getView().findViewById(R.id.glpl_listview);
		// Article 600 starts with two comments, and the first of them has two replies.
		assertEquals(2, tree.getExpandableListAdapter().getGroupCount());
		assertEquals(2, tree.getExpandableListAdapter().getChildrenCount(0));// 701's replies, newest comment first
		// The server's count is taken first, so the test can show below that an empty text sends
		// nothing.
		int before = commentsOf(600).length();

		write(sheet, R.id.glpl_et, R.id.glpl_send, "谢谢分享");// a guest is asked to log in first
		assertNotNull(one.getSupportFragmentManager().findFragmentByTag("upgrade"));
		login();
		write(sheet, R.id.glpl_et, R.id.glpl_send, "");// an empty comment is not sent
		assertEquals(before, commentsOf(600).length());

		write(sheet, R.id.glpl_et, R.id.glpl_send, "谢谢分享");
		assertEquals("评论提交成功！", ShadowToast.getTextOfLatestToast());
		// The new comment becomes a third group, and the server lists it first, at index 0.
		assertEquals(3, tree.getExpandableListAdapter().getGroupCount());
		assertEquals("谢谢分享", commentsOf(600).getJSONObject(0).getString("PL_NR"));
		tree.getExpandableListAdapter().getGroupView(0, true, null, tree).findViewById(R.id.pl_star).performClick();// like the unsaved comment
		settle();
		assertEquals(1, commentsOf(600).getJSONObject(0).getInt("STAR_COUNT"));
	}

	@Test
	public void replyToCommentAndReplyAndLikeThem() throws Exception {
		login();
		BKGL_Container one = open(strategyPage(), 0);
		GlplListBottomSheetDialogFragment sheet = comments(one);
		ExpandableListView tree = sheet.getView().findViewById(R.id.glpl_listview);
		GLPL_TreeViewAdapter adapter = (GLPL_TreeViewAdapter) tree.getExpandableListAdapter();
		// The reply count is read first, so the checks below compare with it rather than with a
		// fixed number.
		int replies = adapter.getChildrenCount(0);

		replyTo(tree, 0);// reply to a comment
		reply(one, "纸质的好");
		// Tapping the text of reply 0 opens the same input sheet, this time for a reply to that
		// reply; both replies go under comment 0, hence the +2.
		adapter.getChildView(0, 0, false, null, tree).findViewById(R.id.plhf_txt).performClick();// reply to a reply
		reply(one, "同意");
		assertEquals(replies + 2, adapter.getChildrenCount(0));
		assertEquals(replies + 2, commentsOf(600).getJSONObject(0).getJSONArray("cmhfList").length());

		// Star counts come from the server before the likes. The group and child rows are built
		// once and tapped twice each.
		int commentStars = commentsOf(600).getJSONObject(0).getInt("STAR_COUNT");
		View group = adapter.getGroupView(0, true, null, tree);
		group.findViewById(R.id.pl_star).performClick();
		int replyStars = commentsOf(600).getJSONObject(0).getJSONArray("cmhfList").getJSONObject(0).getInt("STAR_COUNT");
		View child = adapter.getChildView(0, 0, false, null, tree);
		child.findViewById(R.id.plhf_star).performClick();
		settle();
		group.findViewById(R.id.pl_star).performClick();// a second tap on the same rows takes the star back
		child.findViewById(R.id.plhf_star).performClick();
		settle();
		// After a like and a second tap on each row, the server counts stay one higher while the
		// rows show the counts read before the likes.
		assertEquals(commentStars + 1, commentsOf(600).getJSONObject(0).getInt("STAR_COUNT"));
		assertEquals(replyStars + 1, commentsOf(600).getJSONObject(0).getJSONArray("cmhfList").getJSONObject(0).getInt("STAR_COUNT"));
		assertEquals(String.valueOf(commentStars), ((TextView) group.findViewById(R.id.pl_starNum)).getText().toString());
		assertEquals(String.valueOf(replyStars), ((TextView) child.findViewById(R.id.plhf_starNum)).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels, as the start command draws them
	public void shareArticleAsPicture() {
		BKGL_Container one = open(strategyPage(), 0);
		// The share button opens a popup window. Its send button starts a chooser that wraps an
		// ACTION_SEND carrying the picture as a content Uri.
		one.findViewById(R.id.bkgl_share).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_send).performClick();
		Intent chooser = shadowOf(one).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", picture.getScheme());
	}

	// ---- rules

	@Test
	public void likeRaisesTheCountTheServerKeeps() throws Exception {
		BKGL_Container one = open(strategyPage(), 0);
		int stars = post(600).getInt("PS_starCount");
		// Liking article 600 raises the count on the server and on screen by one.
		one.findViewById(R.id.bkgl_ding).performClick();
		settle();
		assertEquals(stars + 1, post(600).getInt("PS_starCount"));
		assertEquals(String.valueOf(stars + 1), text(one, R.id.bkgl_dingNum));
		// No settle follows the second tap, so only the shown count is checked: it drops back to
		// the starting value.
		one.findViewById(R.id.bkgl_ding).performClick();// a second tap takes the like back
		assertEquals(String.valueOf(stars), text(one, R.id.bkgl_dingNum));
	}

	@Test
	public void failedRequestsCloseTheDialogAndSaySo() {
		try {
			// With BKGL_ZWDL failing, opening Content1 or Content2 must still close the loading
			// dialog and show "操作失败".
			TestServer.offline("BKGL_ZWDL");
			for (int row : new int[]{0, 1}) {
				// Toasts are cleared at each turn, so the latest toast always comes from that
				// turn.
				ShadowToast.reset();
				open(strategyPage(), row);
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
				assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
			}
			TestServer.offline();
			for (int row : new int[]{0, 1}) {// Content1, Content2
				ShadowToast.reset();
				BKGL_Container screen = open(strategyPage(), row);
				screen.findViewById(R.id.bkgl_collect).performClick();// a guest only gets the login prompt
				settle();
				// A guest tap leaves the icon at ic_shoucang_h2.
				assertEquals(R.drawable.ic_shoucang_h2, icon(screen));
				login();
				// With Collect failing, the tap shows "操作失败" and leaves the icon unchanged. With
				// only UnCollect failing, the next tap collects and shows ic_wuxing. The tap after
				// that tries to uncollect, fails, and keeps ic_wuxing. Back online, the last tap
				// uncollects and restores ic_shoucang_h2.
				TestServer.offline("Collect");
				screen.findViewById(R.id.bkgl_collect).performClick();
				settle();
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
				assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
				assertEquals(R.drawable.ic_shoucang_h2, icon(screen));
				TestServer.offline("UnCollect");
				screen.findViewById(R.id.bkgl_collect).performClick();
				settle();
				assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
				assertEquals(R.drawable.ic_wuxing, icon(screen));
				screen.findViewById(R.id.bkgl_collect).performClick();
				settle();
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
				assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
				assertEquals(R.drawable.ic_wuxing, icon(screen));
				TestServer.offline();
				screen.findViewById(R.id.bkgl_collect).performClick();
				settle();
				assertEquals(R.drawable.ic_shoucang_h2, icon(screen));
				// Clearing the user makes the second turn start as a guest again.
				MyApplication.userInfo = null;
			}
			login();
			TestServer.offline("SCJ_CollectStrategy");
			// Row 3 is a different article, and its follow goes through SCJ_CollectStrategy;
			// failing that endpoint must show "操作失败".
			open(strategyPage(), 3).findViewById(R.id.bkgl_collect).performClick();
			settle();
			assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
		} finally {
			// The client set by offline() is a static field of AsyncHttpPost, so the network is
			// restored here even if an assertion fails.
			TestServer.offline();
		}
	}

	@Test
	public void moreRepliesFooterMovesAlone() {
		ExpandableListView tree = comments(open(strategyPage(), 0)).getView().findViewById(R.id.glpl_listview);
		GLPL_TreeViewAdapter adapter = (GLPL_TreeViewAdapter) tree.getExpandableListAdapter();
		java.util.List<com.example.zwjxt.bean.BKGL_CommentHF> replies = adapter.GetTreeNode().get(0).getCmhfList();
		while (replies.size() < 6) replies.add(replies.get(0));// six replies: five shown, a footer on the fifth
		// Rows a and b are built for replies 0 and 1. Binding reply 4 as the last child into a
		// adds one view, the footer. Binding it into b takes the footer out of a. Reusing b for
		// reply 2 drops it again, so one footer moves between rows.
		ViewGroup a = (ViewGroup) adapter.getChildView(0, 0, false, null, tree);
		ViewGroup b = (ViewGroup) adapter.getChildView(0, 1, false, null, tree);
		int views = a.getChildCount();
		adapter.getChildView(0, 4, true, a, tree);
		assertEquals(views + 1, a.getChildCount());
		adapter.getChildView(0, 4, true, b, tree);// the footer moves to the row now last
		assertEquals(views, a.getChildCount());
		adapter.getChildView(0, 2, false, b, tree);// that row is reused for a middle reply
		assertEquals(views, b.getChildCount());
	}

	@Test
	public void replyToAnUnsavedCommentIsAttachedUnderIt() throws Exception {
		login();
		BKGL_Container two = open(strategyPage(), 1);
		GlplListBottomSheetDialogFragment sheet = comments(two);
		write(sheet, R.id.glpl_et, R.id.glpl_send, "先收藏了");
		ExpandableListView tree = sheet.getView().findViewById(R.id.glpl_listview);
		// The tap targets the comment just posted, before the list has been reloaded from the
		// server.
		replyTo(tree, 0);
		reply(two, "一起加油");
		// The server keeps the reply under the new comment, which is first in article 601's list.
		JSONObject mine = commentsOf(601).getJSONObject(0);
		assertEquals("先收藏了", mine.getString("PL_NR"));
		assertEquals("一起加油", mine.getJSONArray("cmhfList").getJSONObject(0).getString("PLHF_NR"));
	}

	@Test
	public void followStateIsReadBack() throws Exception {
		login();
		// The follow is stored straight on the server before the screen opens, so the follow state
		// the screen shows must come from a read.
		api("SCJ_CollectStrategy", "storageStrategy.STRATEGY_ID=603&storageStrategy.YH_ID=5001&storageStrategy.ZY_ID=7");
		BKGL_Container html = open(strategyPage(), 3);
		assertEquals(View.VISIBLE, html.findViewById(R.id.bkgl_u_collect).getVisibility());
		assertEquals(View.GONE, html.findViewById(R.id.bkgl_collect).getVisibility());
		html.findViewById(R.id.bkgl_u_collect).performClick();
		settle();
		// After unfollowing, article 603 is gone from the server's favourites for user 5001.
		assertNull(findFavourite(603));
	}

	// ---- helpers

	/** KjFragment's strategy page for profession 7, its list loaded. */
	private ListView strategyPage() {
		// A fresh host for each call. commitNow attaches the fragment at once, so settle() can
		// wait for the list request it sends.
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, KJGL_ListFragment.newInstance("7")).commitNow();
		settle();
		return host.findViewById(R.id.kjgl_listview);
	}

	/** Taps a row of the list and starts the article screen it asks for. */
	private BKGL_Container open(ListView list, int row) {
		// The click on the row starts the article screen through the host, and the started intent
		// is read back from the host.
		list.getAdapter().getView(row, null, list).performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		// The started intent is built into a real BKGL_Container, so the screen reads its article
		// from the intent's extras.
		BKGL_Container screen = Robolectric.buildActivity(BKGL_Container.class, intent).setup().get();
		settle();
		return screen;
	}

	private static Fragment content(BKGL_Container screen) {
		return screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static GlplListBottomSheetDialogFragment comments(BKGL_Container screen) {
		// Tapping the comments control shows the sheet under the tag "1" once its requests are
		// settled.
		screen.findViewById(R.id.bkgl_content).performClick();
		settle();
		return (GlplListBottomSheetDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("1");
	}

	/** Taps a comment, which opens the reply input for it. */
	private static void replyTo(ExpandableListView tree, int group) {
		View row = tree.getExpandableListAdapter().getGroupView(group, true, null, tree);
		// The click goes through the group's flat position, which is computed from its packed
		// position, as a real tap on the list would.
		tree.performItemClick(row, tree.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
	}

	private static void reply(FragmentActivity screen, String text) {
		settle();
		HfhfInputBottomSheetDialogFragment input = null;
		// The input sheet is found by its type among the screen's fragments.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof HfhfInputBottomSheetDialogFragment) input = (HfhfInputBottomSheetDialogFragment) f;
		}
		write(input, R.id.et, R.id.ksend, text);
		assertEquals("回复成功！", ShadowToast.getTextOfLatestToast());
	}

	private static void write(Fragment sheet, int edit, int send, String text) {
		((EditText) sheet.getView().findViewById(edit)).setText(text);
		sheet.getView().findViewById(send).performClick();
		settle();
	}

	private static void login() {
		UserBean user = new UserBean();
		// Id 5001 is the user that the server queries in these tests ask about.
		user.setYh_id("5001");
		user.setUsername("备考人");
		user.setYh_img("1");
		MyApplication.userInfo = user;
	}

	private static int icon(Activity screen) {
		// getCreatedFromResId returns the drawable resource the background was loaded from, so the
		// result can be compared with the R.drawable ids.
		return shadowOf(screen.findViewById(R.id.bkgl_collect).getBackground()).getCreatedFromResId();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until every request the app sent has been answered. */
	static void settle() {
		// At most 500 rounds, each with a 10 ms sleep, bound the wait to about five seconds before
		// the test fails.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (BaseRequest.getBaseRequests().isEmpty()) {
				// A last idle runs the callbacks that the final answer posted to the main looper.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			try {
				// The sleep gives the server and network threads time to answer before the next
				// check.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("the server did not answer");
	}

	// ---- what the server keeps

	private static JSONObject post(int id) throws Exception {
		// The article is looked up by PS_ID, compared as a string, in profession 7's list; a
		// missing one fails the test.
		JSONArray all = api("BKGL_TYPE_List", "zy_id=7").getJSONArray("strategyInfos");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("PS_ID").equals(String.valueOf(id))) return all.getJSONObject(i);
		}
		throw new AssertionError("no article " + id);
	}

	private static JSONArray commentsOf(int id) throws Exception {
		return api("BKGL_CommentList", "ps_id=" + id).getJSONArray("comments");
	}

	private static JSONObject findFavourite(int id) throws Exception {
		// Without zy_id, all favourites of user 5001 are searched; null means article id is not
		// followed.
		JSONArray all = api("SCJ_getStrategy", "yh_id=5001").getJSONArray("strategy");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("STRATEGY_ID").equals(String.valueOf(id))) return all.getJSONObject(i);
		}
		return null;
	}

	private static JSONObject api(String name, String form) throws Exception {
		// start() returns the existing URL. setDoOutput makes this a POST with the form as its
		// body.
		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.start() + "/api/" + name).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] b = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(b)) > 0; ) body.write(b, 0, n);
		}
		return new JSONObject(body.toString("UTF-8"));
	}
}
