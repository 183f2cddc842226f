/*
 * Drives KJJT_Vedio's like, follow and comment features against the stub server and checks each
 * result twice: in the screen and in what the server returns to Lectures.post. Sheets are found by
 * fragment tag: "1" for the comment list and for a comment's reply list, "2" for comment input,
 * "3" for reply input, and "upgrade" for the sign-in prompt a guest sees. Where a test drains the
 * network twice in a row, a request started from the first response's callback also has to finish
 * before the checks. The server keeps its state for the whole class, so the checks compare before
 * and after rather than fixed totals.
 */
package com.example.zwjxt.kjjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.hyzx.Login;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Like the lecture, follow and unfollow it, and its comments: list, write, reply, like. */
@RunWith(RobolectricTestRunner.class)
public class KJJT_VedioSocialTest {
	/**
	 * Assigned by each test; close skips teardown when it is still null.
	 */
	private ActivityController<KJJT_Vedio> controller;

	@BeforeClass
	public static void server() {
		// Starts the stub server once for the class; Lectures calls it again to get the base URL
		// for its requests.
		TestServer.start();
	}

	@Before
	public void audio() throws Exception {
		// Clears requests an earlier test left unanswered and the static sign-in fields, then
		// registers the chapter audio with the MediaPlayer shadow.
		Lectures.logout();
		Lectures.serveAudio();
	}

	@After
	public void close() {
		// Tears down the player in lifecycle order, then signs out so the static user does not
		// reach the next test.
		if (controller != null) controller.pause().stop().destroy();
		Lectures.logout();
	}

	private View view(int id) {
		return controller.get().findViewById(id);
	}

	/**
	 * DialogFragment.show commits its transaction on the main looper, so the 100 ms idle lets the
	 * sheet be added before it is looked up by tag.
	 */
	private DialogFragment sheet(String tag) {
		Lectures.idleFor(100);
		return (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Types text into an input sheet and taps its send button. */
	private static void send(DialogFragment input, String text) {
		((EditText) input.getView().findViewById(R.id.et)).setText(text);
		// The text must be set before the tap, because the send handler reads the EditText when it
		// runs.
		input.getView().findViewById(R.id.ksend).performClick();
	}

	/** Opens the lecture's comment list sheet and lets its rows arrive. */
	private DialogFragment openComments() {
		// The comment button under the lecture opens the list sheet, which loads its rows from the
		// server.
		view(R.id.vedio_content).performClick();
		DialogFragment list = sheet("1");
		Lectures.awaitNet();
		Lectures.idleFor(100);
		return list;
	}

	private static JSONArray comments() throws Exception {
		// The server's comment rows for lecture 501 are the expected contents of the list sheet.
		return new JSONObject(Lectures.post("Comment_List_jt", "jt_id=501")).getJSONArray("rows");
	}

	@Test
	public void likeRaisesTheCount() throws Exception {
		// The starting count is read from the server, because earlier tests against the same
		// server may already have raised it.
		int before = Integer.parseInt(Lectures.lecture("501").getJT_STAR_COUNT());
		controller = Lectures.open("501");
		view(R.id.vedio_ding).performClick();
		Lectures.awaitNet();
		// The label and the server both go up by exactly one; with 12 likes before, both read
		// "13".
		assertEquals(String.valueOf(before + 1), ((TextView) view(R.id.vedio_dingNum)).getText().toString());
		assertEquals(String.valueOf(before + 1), Lectures.lecture("501").getJT_STAR_COUNT());
	}

	@Test
	public void followAndUnfollow() throws Exception {
		// Signed in with no lectures bought, since following does not need a purchase.
		Lectures.login("9201");
		controller = Lectures.open("501");
		// Only one of the two follow buttons shows at a time; at the start the lecture is not
		// followed.
		assertEquals(View.VISIBLE, view(R.id.vedio_collect).getVisibility());
		assertEquals(View.GONE, view(R.id.vedio_u_collect).getVisibility());

		view(R.id.vedio_collect).performClick();
		Lectures.awaitNet();
		Lectures.idleFor(200);
		Lectures.awaitNet();
		Lectures.idleFor(200);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, view(R.id.vedio_u_collect).getVisibility());
		assertEquals(View.GONE, view(R.id.vedio_collect).getVisibility());
		// The server's followed list for user 9201 in profession 7 now holds lecture 501.
		assertTrue(Lectures.post("SCJ_getJT", "yh_id=9201&zy_id=7").contains("\"JT_ID\":\"501\""));

		view(R.id.vedio_u_collect).performClick();
		Lectures.awaitNet();
		Lectures.idleFor(200);
		Lectures.awaitNet();
		Lectures.idleFor(200);
		assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, view(R.id.vedio_collect).getVisibility());
		// After unfollowing, the server returns the exact empty list.
		assertEquals("{\"jt1\":[]}", Lectures.post("SCJ_getJT", "yh_id=9201&zy_id=7"));
	}

	@Test
	public void guestFollowGoesToLogin() throws Exception {
		// As a guest, tapping follow shows the "upgrade" prompt instead of sending a request, and
		// its OK starts Login.
		controller = Lectures.open("501");
		view(R.id.vedio_collect).performClick();
		sheet("upgrade").getView().findViewById(R.id.dialog_ok).performClick();
		assertEquals(Login.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void commentReplyAndLike() throws Exception {
		Lectures.login("9202");
		controller = Lectures.open("501");
		// The comment count shown under the lecture before anything is written.
		int said = Integer.parseInt(((TextView) view(R.id.vedio_contentNum)).getText().toString());

		// the list
		DialogFragment list = openComments();
		ListView rows = list.getView().findViewById(R.id.vepl_listview);
		// The sheet shows exactly the server's rows.
		assertEquals(comments().length(), rows.getAdapter().getCount());

		// write one (URL_Comment_Submit_jt): it shows first, the count rises
		list.getView().findViewById(R.id.vepl_write).performClick();
		// The list sheet's write button opens the input sheet under the tag "2".
		DialogFragment input = sheet("2");
		send(input, "第一讲听懂了");
		Lectures.awaitNet();
		Lectures.idleFor(100);
		Lectures.awaitNet();
		Lectures.idleFor(100);
		assertEquals("评论提交成功！", ShadowToast.getTextOfLatestToast());
		// The count under the lecture rises by one without reloading; 4 before gives "5".
		assertEquals(String.valueOf(said + 1), ((TextView) view(R.id.vedio_contentNum)).getText().toString());
		assertEquals(comments().length(), rows.getAdapter().getCount());
		// Row 0 is the topmost visible row, which is where the new comment appears.
		View mine = rows.getChildAt(0);
		assertEquals("第一讲听懂了", ((TextView) mine.findViewById(R.id.pl_txt)).getText().toString());

		// like it (URL_Comment_Star_jt)
		mine.findViewById(R.id.pl_star).performClick();
		Lectures.awaitNet();
		// The server's first row is the new comment, and its like has been stored.
		assertEquals("1", comments().getJSONObject(0).getString("STAR_COUNT"));
		// Calling getView with no recycled view rebuilds the row from adapter data, so the like
		// must be held in the data, not only in the tapped view.
		View rebound = rows.getAdapter().getView(0, null, rows);// scrolled off and back: still starred
		assertEquals("1", ((TextView) rebound.findViewById(R.id.pl_starNum)).getText().toString());
		mine.findViewById(R.id.pl_star).performClick();// a second tap takes the star back, sending nothing
		Lectures.awaitNet();
		// Only the screen drops back to 0; the server count stays at 1.
		assertEquals("0", ((TextView) mine.findViewById(R.id.pl_starNum)).getText().toString());
		assertEquals("1", comments().getJSONObject(0).getString("STAR_COUNT"));

		// reply to it (URL_JTComment_Submit) in its reply sheet
		mine.findViewById(R.id.plhf_bn).performClick();
		// The reply list reuses the tag "1"; findFragmentByTag searches the newest added fragments
		// first, so it returns the reply list rather than the comment list.
		DialogFragment replies = sheet("1");
		replies.getView().findViewById(R.id.veplhf_write).performClick();
		DialogFragment reply = sheet("3");
		send(reply, "我也是");
		Lectures.awaitNet();
		Lectures.idleFor(100);
		Lectures.awaitNet();
		Lectures.idleFor(100);
		// The reply input sheet removes itself once the reply is stored.
		assertNull(sheet("3"));
		ListView hf = replies.getView().findViewById(R.id.veplhf_listview);
		// The new comment had no replies before, so the list holds only this one.
		assertEquals(1, hf.getAdapter().getCount());
		assertEquals("我也是", ((TextView) hf.getChildAt(0).findViewById(R.id.veplhf_nr)).getText().toString());
		// The server's reply count for the comment is updated too.
		assertEquals("1", comments().getJSONObject(0).getString("HF_COUNT"));
	}

	@Test
	public void sheetsClosedBeforeTheAnswer() throws Exception {
		Lectures.login("9203");
		controller = Lectures.open("501");
		int said = Integer.parseInt(((TextView) view(R.id.vedio_contentNum)).getText().toString());
		DialogFragment list = openComments();
		list.getView().findViewById(R.id.vepl_write).performClick();
		DialogFragment input = sheet("2");
		send(input, "先关掉");
		// Dismissed before awaitNet, so the input sheet is gone when the answer comes back.
		input.dismiss();
		Lectures.awaitNet();
		Lectures.idleFor(100);
		// The lecture's comment count still rises although the input sheet is gone.
		assertEquals(String.valueOf(said + 1), ((TextView) view(R.id.vedio_contentNum)).getText().toString());

		ListView rows = list.getView().findViewById(R.id.vepl_listview);
		// The first row is the comment just written; its reply button opens that comment's reply
		// list.
		rows.getChildAt(0).findViewById(R.id.plhf_bn).performClick();
		sheet("1").getView().findViewById(R.id.veplhf_write).performClick();
		DialogFragment reply = sheet("3");
		send(reply, "也先关掉");
		reply.dismiss();
		Lectures.awaitNet();
		Lectures.idleFor(100);
		assertNull(sheet("3"));
		// The reply reaches the server although its sheet was dismissed before the answer.
		assertTrue(Lectures.post("Comment_List_jt", "jt_id=501").contains("也先关掉"));
	}

	/** Keeps what an input sheet hands back. */
	public static class Target extends Fragment {
		/**
		 * Stays null until an onActivityResult call arrives.
		 */
		Intent result;

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			result = data;
		}
	}

	@Test
	public void replyTextReachesItsTarget() throws Exception {
		Lectures.login("9204");
		controller = Lectures.open("501");
		Target target = new Target();
		// commitNow attaches the target at once, so it is in the fragment manager before the sheet
		// names it as its target.
		controller.get().getSupportFragmentManager().beginTransaction().add(target, "t").commitNow();
		// Built directly rather than from a reply list, with the arguments shown, to check only
		// how it delivers its result.
		JTInputBottomSheetDialogFragment reply = JTInputBottomSheetDialogFragment.newInstance("801", 1);
		reply.setTargetFragment(target, 1);
		// Shown through a back-stack transaction under the tag "3", the tag the reply flow uses.
		reply.show(controller.get().getSupportFragmentManager().beginTransaction().addToBackStack(null), "3");
		send(sheet("3"), "同问");
		Lectures.awaitNet();
		Lectures.idleFor(100);
		// The sheet hands the typed text back to its target fragment in the extra GLPL_NR.
		assertEquals("同问", target.result.getStringExtra("GLPL_NR"));
	}

	@Test
	public void guestCommentGoesToLogin() throws Exception {
		// As a guest, the list still opens and text can be typed; only sending shows the "upgrade"
		// prompt, whose OK starts Login.
		controller = Lectures.open("501");
		view(R.id.vedio_content).performClick();
		Lectures.awaitNet();
		sheet("1").getView().findViewById(R.id.vepl_write).performClick();
		DialogFragment input = sheet("2");
		send(input, "游客评论");
		sheet("upgrade").getView().findViewById(R.id.dialog_ok).performClick();
		assertEquals(Login.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
