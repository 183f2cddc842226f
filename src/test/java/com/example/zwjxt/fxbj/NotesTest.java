/*
 * Exercises the section notes screen FXBJ_Container, and the tree page that opens it, against
 * TestServer's sample data for profession 7. The section helper builds the container from an
 * FXBJ_Minutia extra and settles its first load. Tests then use the pager buttons, bottom bar or
 * summary sheet, settle, and check both the views and the server rows through NoteScreens.
 * Logged-out and logged-in paths run in one test by calling login and building a fresh screen.
 * Tests that log in each use their own user id, so notes and follows stored by one never show up
 * in another.
 */
package com.example.zwjxt.fxbj;

import static com.example.zwjxt.fxbj.NoteScreens.api;
import static com.example.zwjxt.fxbj.NoteScreens.fragment;
import static com.example.zwjxt.fxbj.NoteScreens.login;
import static com.example.zwjxt.fxbj.NoteScreens.notes;
import static com.example.zwjxt.fxbj.NoteScreens.page;
import static com.example.zwjxt.fxbj.NoteScreens.settle;
import static com.example.zwjxt.fxbj.NoteScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.KJBJ_ListFragment;
import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.bean.FXBJ_Minutia;
import com.example.zwjxt.bean.FXBJ_Note_Bean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Core notes of profession 7 from KjFragment's notes page: the section screen. Section 710101 has 12 notes. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Before
	public void guest() {
		BaseRequest.getBaseRequests().clear(); // requests that an earlier test left unanswered
		TestServer.fixLocalActivityManager();
		MyApplication.userInfo = null;
		MyApplication.profession_id = "7";
	}

	/**
	 * Only the user is cleared here; the request list is cleared by the next guest.
	 */
	@After
	public void logout() {
		MyApplication.userInfo = null;
	}

	@Test
	public void notesTreeOpensTheSection() {
		FragmentActivity host = page(KJBJ_ListFragment.newInstance("7"));
		ExpandableListView tree = host.findViewById(R.id.kjbj_listview);
		assertEquals(3, tree.getExpandableListAdapter().getGroupCount());// chapters of both subjects
		// Robolectric records the started activity instead of launching it, so the container is
		// built from that intent and then settled.
		tree.performItemClick(null, 1, 0);// chapter 1, section 1
		FXBJ_Container screen = Robolectric.buildActivity(FXBJ_Container.class, shadowOf(host).getNextStartedActivity()).setup().get();
		settle();
		assertEquals("核心笔记", text(screen, R.id.header_name));
		assertEquals("第一节 生命体征的评估", text(screen, R.id.fxbj_header_txt));
		// The first load holds ten of the section's twelve notes.
		assertEquals(12, ((ListView) screen.findViewById(R.id.fxbj_dl_ListView)).getCount());// header, 10 notes, footer
	}

	@Test
	public void readNotesPageByPageWithPreviousAndNext() {
		FXBJ_Container screen = section("710101");
		ListView list = screen.findViewById(R.id.fxbj_dl_ListView);
		ViewPager pager = screen.findViewById(R.id.fxbj_note_ViewPager);
		// Position 0 of the list is the header, so position 1 is the first note.
		assertEquals("本节导图", ((FXBJ_Note_Bean) list.getItemAtPosition(1)).getBJ_BT());
		assertEquals(10, pager.getAdapter().getCount());
		screen.findViewById(R.id.fxbj_note_last).performClick();// stays on the first
		assertEquals(0, pager.getCurrentItem());
		screen.findViewById(R.id.fxbj_note_next).performClick();
		screen.findViewById(R.id.fxbj_note_next).performClick();
		assertEquals(2, pager.getCurrentItem());
		screen.findViewById(R.id.fxbj_note_last).performClick();
		assertEquals(1, pager.getCurrentItem());

		// The screen reloads on this broadcast action. After it, the list holds 1 header, 12 notes
		// and 1 footer: 14 rows.
		screen.sendBroadcast(new Intent("paySuccess2LoadMore"));// the next ten
		settle();
		assertEquals(14, list.getCount());// notes 11 and 12 join the first ten
		assertEquals("本节导图", ((FXBJ_Note_Bean) list.getItemAtPosition(1)).getBJ_BT());
		// With the header at position 0, position 12 is note 12, the last one.
		assertEquals("体温单的记录", ((FXBJ_Note_Bean) list.getItemAtPosition(12)).getBJ_BT());
		assertEquals(12, pager.getAdapter().getCount());// the pager keeps them all
		screen.sendBroadcast(new Intent("paySuccess2LoadMore"));// past the last note: nothing changes
		settle();
		assertEquals(14, list.getCount());
		// Index 11 is the last of the twelve pages.
		pager.setCurrentItem(11);
		screen.findViewById(R.id.fxbj_note_next).performClick();// stays on the last
		assertEquals(11, pager.getCurrentItem());
	}

	@Test
	public void followAfterLoginAndReadItBack() throws Exception {
		FXBJ_Container screen = section("710102");
		screen.findViewById(R.id.fxbj_bottom_collect).performClick();
		settle();
		// A guest gets the login prompt fragment tagged "upgrade" and no request to follow.
		assertNotNull(fragment(screen, "upgrade"));// a guest is asked to log in first

		login("5103");
		screen = section("710102");
		screen.findViewById(R.id.fxbj_bottom_collect).performClick();
		settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已关注", text(screen, R.id.fxbj_bottom_collect_txt));
		// The follow is checked on the server: the first entry's MENU_ID is the section id.
		JSONArray follows = api("SCJ_getNote", "yh_id=5103&zy_id=7").getJSONArray("note");
		assertEquals("710102", follows.getJSONObject(0).getString("MENU_ID"));

		screen = section("710102");// the state is read back
		assertEquals(View.VISIBLE, screen.findViewById(R.id.fxbj_bottom_u_collect).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.fxbj_bottom_collect).getVisibility());
		screen.findViewById(R.id.fxbj_bottom_u_collect).performClick();
		settle();
		assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.fxbj_bottom_collect).getVisibility());
		// After unfollowing, the user's follow list on the server is empty.
		assertEquals(0, api("SCJ_getNote", "yh_id=5103&zy_id=7").getJSONArray("note").length());
	}

	@Test
	public void summaryWithEmojiAddedThenUpdated() throws Exception {
		login("5104");
		FXBJ_Container screen = section("710201");
		// The text ends in a surrogate pair, a character that takes four bytes in UTF-8. It must
		// survive the trip to the server and back, and appear whole in the footer.
		summary(screen, "左心看肺，右心看体\uD83D\uDE00");
		assertEquals("新增自定义笔记成功", ShadowToast.getTextOfLatestToast());
		// The footer shows the summary after the fixed label.
		assertEquals("我的小结：左心看肺，右心看体\uD83D\uDE00", text(screen, R.id.fxbj_footer_txt));
		JSONObject first = notes("710201", "5104", 0, 10).getJSONObject(0);
		assertEquals("左心看肺，右心看体\uD83D\uDE00", first.getString("zdybj_nr"));

		summary(screen, "左心衰竭先看呼吸困难");// the second time it is updated, not added again
		assertEquals("更新自定义笔记成功", ShadowToast.getTextOfLatestToast());
		JSONObject again = notes("710201", "5104", 0, 10).getJSONObject(0);
		// The same zdybj_id before and after shows the second send changed the stored row instead
		// of adding one.
		assertEquals(first.getString("zdybj_id"), again.getString("zdybj_id"));
		assertEquals("左心衰竭先看呼吸困难", again.getString("zdybj_nr"));
		// A freshly built screen loads the footer from the server, not from the previous screen's
		// state.
		assertEquals("我的小结：左心衰竭先看呼吸困难", text(section("710201"), R.id.fxbj_footer_txt));
	}

	@Test
	public void emptySummaryIsRefused() throws Exception {
		FXBJ_Container screen = section("720101");
		screen.findViewById(R.id.fxbj_bottom_ed).performClick();
		settle();
		assertNotNull(fragment(screen, "upgrade"));// a guest is asked to log in first

		login("5105");
		screen = section("720101");
		// Sending empty text gets this toast, and the server row keeps id "-1", the value for no
		// summary stored.
		summary(screen, "");
		assertEquals("取消未成功", ShadowToast.getTextOfLatestToast());
		assertEquals("-1", notes("720101", "5105", 0, 10).getJSONObject(0).getString("zdybj_id"));
	}

	@Test
	public void editANoteOnItsPage() throws Exception {
		login("5107");
		// Seeds a custom note for this user through the API before the screen loads, so a page
		// already has custom text to show and edit.
		api("FXBJ_addCustomNote", "noteCustom.bj_id=80002&noteCustom.yh_id=5107&noteCustom.zdybj_nr=%E5%8F%A3%E6%B8%A9");
		FXBJ_Container screen = section("710101");
		screen.findViewById(R.id.fxbj_note_next).performClick();
		ViewPager pager = screen.findViewById(R.id.fxbj_note_ViewPager);
		// mListViews holds the adapter's page views, indexed like the pager, so this is the view
		// of the page now showing.
		View page = ((FXBJ_Note_Adapter) pager.getAdapter()).mListViews.get(pager.getCurrentItem());
		assertEquals("口温", ((EditText) page.findViewById(R.id.fxbj_details_custom)).getText().toString());
		((EditText) page.findViewById(R.id.fxbj_details_custom)).setText("腋温最安全");
		screen.findViewById(R.id.fxbj_note_save).performClick();
		settle();
		assertEquals("更新自定义笔记成功", ShadowToast.getTextOfLatestToast());
		// The save button hides again once the update succeeds.
		assertEquals(View.GONE, screen.findViewById(R.id.fxbj_note_save).getVisibility());
		assertEquals("腋温最安全", notes("710101", "5107", 0, 10).getJSONObject(1).getString("zdybj_nr"));

		screen.findViewById(R.id.fxbj_note_edit).performClick();// the note full screen
		// The editor is started for a result; the test builds it itself and hands its result code
		// and intent back with receiveResult, which is what updates the footer.
		ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
		FXBJ_EditNote editor = Robolectric.buildActivity(FXBJ_EditNote.class, edit.intent).setup().get();
		NoteScreens.save(editor, "腋温测十分钟");
		shadowOf(screen).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("我的小结：腋温测十分钟", text(screen, R.id.fxbj_footer_txt));
	}

	// ---- screens

	/** The notes screen of a section of the sample tree, as the notes page opens it. */
	private static FXBJ_Container section(String xjId) {
		// Only section 710101 gets its real title, because notesTreeOpensTheSection checks that
		// title on the header. Any other id gets a plain name.
		FXBJ_Minutia minutia = new FXBJ_Minutia();
		minutia.setXJ_ID(xjId);
		minutia.setXJ_MC(xjId.equals("710101") ? "第一节 生命体征的评估" : "小节");
		Intent intent = new Intent().putExtra("minutia", minutia);
		FXBJ_Container screen = Robolectric.buildActivity(FXBJ_Container.class, intent).setup().get();
		settle();
		return screen;
	}

	private static void summary(FragmentActivity screen, String text) {
		// The edit button opens a sheet tagged "1". The helper types into it, sends, and settles,
		// so the toast and the server are updated before it returns.
		screen.findViewById(R.id.fxbj_bottom_ed).performClick();
		settle();
		Fragment sheet = fragment(screen, "1");
		((EditText) sheet.getView().findViewById(R.id.et)).setText(text);
		sheet.getView().findViewById(R.id.ksend).performClick();
		settle();
	}
}
