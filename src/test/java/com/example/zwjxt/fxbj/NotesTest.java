package com.example.zwjxt.fxbj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.KJBJ_ListFragment;
import com.example.zwjxt.KJDT_ListFragment;
import com.example.zwjxt.KJSCJ_EditNote;
import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseDialogdt;
import com.example.zwjxt.bean.FXBJ_CustomNote;
import com.example.zwjxt.bean.FXBJ_Minutia;
import com.example.zwjxt.bean.FXBJ_Note_Bean;
import com.example.zwjxt.bean.SCJ_NoteBean;
import com.example.zwjxt.bean.UserBean;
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
import org.robolectric.shadows.ShadowToast;

/** Core notes and mind maps of profession 7 from KjFragment's notes and mind-map pages. Section 710101 has 12 notes. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	private FragmentActivity host;

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Before
	public void guest() {
		TestServer.fixLocalActivityManager();
		MyApplication.userInfo = null;
		MyApplication.profession_id = "7";
	}

	@After
	public void logout() {
		MyApplication.userInfo = null;
	}

	@Test
	public void notesTreeOpensTheSection() {
		ExpandableListView tree = page(KJBJ_ListFragment.newInstance("7"), R.id.kjbj_listview);
		assertEquals(3, tree.getExpandableListAdapter().getGroupCount());// chapters of both subjects
		tree.performItemClick(null, 1, 0);// chapter 1, section 1
		FXBJ_Container screen = Robolectric.buildActivity(FXBJ_Container.class, shadowOf(host).getNextStartedActivity()).setup().get();
		settle();
		assertEquals("核心笔记", text(screen, R.id.header_name));
		assertEquals("第一节 生命体征的评估", text(screen, R.id.fxbj_header_txt));
		assertEquals(12, ((ListView) screen.findViewById(R.id.fxbj_dl_ListView)).getCount());// header, 10 notes, footer
	}

	@Test
	public void readNotesPageByPageWithPreviousAndNext() {
		FXBJ_Container screen = section("710101");
		ListView list = screen.findViewById(R.id.fxbj_dl_ListView);
		ViewPager pager = screen.findViewById(R.id.fxbj_note_ViewPager);
		assertEquals("本节导图", ((FXBJ_Note_Bean) list.getItemAtPosition(1)).getBJ_BT());
		assertEquals(10, pager.getAdapter().getCount());
		screen.findViewById(R.id.fxbj_note_last).performClick();// stays on the first
		assertEquals(0, pager.getCurrentItem());
		screen.findViewById(R.id.fxbj_note_next).performClick();
		screen.findViewById(R.id.fxbj_note_next).performClick();
		assertEquals(2, pager.getCurrentItem());
		screen.findViewById(R.id.fxbj_note_last).performClick();
		assertEquals(1, pager.getCurrentItem());

		screen.sendBroadcast(new Intent("paySuccess2LoadMore"));// the next ten
		settle();
		assertEquals(4, list.getCount());// notes 11 and 12 replace the list
		assertEquals("体温单的记录", ((FXBJ_Note_Bean) list.getItemAtPosition(2)).getBJ_BT());
		assertEquals(12, pager.getAdapter().getCount());// the pager keeps them all
		screen.sendBroadcast(new Intent("paySuccess2LoadMore"));// past the last note: nothing changes
		settle();
		assertEquals(4, list.getCount());
		pager.setCurrentItem(11);
		screen.findViewById(R.id.fxbj_note_next).performClick();// stays on the last
		assertEquals(11, pager.getCurrentItem());
	}

	@Test
	public void followAfterLoginAndReadItBack() throws Exception {
		FXBJ_Container screen = section("710102");
		screen.findViewById(R.id.fxbj_bottom_collect).performClick();
		settle();
		assertNotNull(fragment(screen, "upgrade"));// a guest is asked to log in first

		login("5103");
		screen = section("710102");
		screen.findViewById(R.id.fxbj_bottom_collect).performClick();
		settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已关注", text(screen, R.id.fxbj_bottom_collect_txt));
		JSONArray follows = api("SCJ_getNote", "yh_id=5103&zy_id=7").getJSONArray("note");
		assertEquals("710102", follows.getJSONObject(0).getString("MENU_ID"));

		screen = section("710102");// the state is read back
		assertEquals(View.VISIBLE, screen.findViewById(R.id.fxbj_bottom_u_collect).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.fxbj_bottom_collect).getVisibility());
		screen.findViewById(R.id.fxbj_bottom_u_collect).performClick();
		settle();
		assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.fxbj_bottom_collect).getVisibility());
		assertEquals(0, api("SCJ_getNote", "yh_id=5103&zy_id=7").getJSONArray("note").length());
	}

	@Test
	public void summaryWithEmojiAddedThenUpdated() throws Exception {
		login("5104");
		FXBJ_Container screen = section("710201");
		summary(screen, "左心看肺，右心看体\uD83D\uDE00");
		assertEquals("新增自定义笔记成功", ShadowToast.getTextOfLatestToast());
		assertEquals("我的小结：左心看肺，右心看体\uD83D\uDE00", text(screen, R.id.fxbj_footer_txt));
		JSONObject first = notes("710201", "5104", 0, 10).getJSONObject(0);
		assertEquals("左心看肺，右心看体\uD83D\uDE00", first.getString("zdybj_nr"));

		summary(screen, "左心衰竭先看呼吸困难");// the second time it is updated, not added again
		assertEquals("更新自定义笔记成功", ShadowToast.getTextOfLatestToast());
		JSONObject again = notes("710201", "5104", 0, 10).getJSONObject(0);
		assertEquals(first.getString("zdybj_id"), again.getString("zdybj_id"));
		assertEquals("左心衰竭先看呼吸困难", again.getString("zdybj_nr"));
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
		summary(screen, "");
		assertEquals("取消未成功", ShadowToast.getTextOfLatestToast());
		assertEquals("-1", notes("720101", "5105", 0, 10).getJSONObject(0).getString("zdybj_id"));
	}

	@Test
	public void editNotesFullScreenAndOnTheirPage() throws Exception {
		login("5106");
		FXBJ_Note_Bean note = new FXBJ_Note_Bean();
		JSONObject row = notes("710101", "5106", 1, 2).getJSONObject(0);
		note.setBJ_ID(row.getString("bj_id"));
		note.setBJ_BT(row.getString("bj_bt"));
		note.setBJ_NR(row.getString("bj_nr"));
		FXBJ_CustomNote custom = new FXBJ_CustomNote();
		custom.setZDYBJ_ID("-1");
		custom.setZDYBJ_NR("");
		note.setCustomNote(custom);
		FXBJ_EditNote editor = Robolectric.buildActivity(FXBJ_EditNote.class, new Intent().putExtra("note", note)).setup().get();
		assertTrue(text(editor, R.id.fxbj_editnote_nr).startsWith("<p>口温"));// the note itself until I have my own
		save(editor, "口温最常用");
		assertEquals("新增自定义笔记成功", ShadowToast.getTextOfLatestToast());
		save(editor, "口温 36.3~37.2");
		assertEquals("更新自定义笔记成功", ShadowToast.getTextOfLatestToast());
		assertEquals(11, shadowOf(editor).getResultCode());
		assertTrue(editor.isFinishing());
		assertEquals("口温 36.3~37.2", notes("710101", "5106", 0, 10).getJSONObject(1).getString("zdybj_nr"));

		api("FXBJ_CollectNote", "storageNote.MENU_ID=710101&storageNote.NOTE_ID=1&storageNote.YH_ID=5106&storageNote.ZY_ID=7");
		JSONObject followed = api("SCJ_getNote", "yh_id=5106&zy_id=7").getJSONArray("note").getJSONObject(0);
		SCJ_NoteBean mine = new SCJ_NoteBean();
		mine.JsonToField(followed);
		KJSCJ_EditNote favourite = Robolectric.buildActivity(KJSCJ_EditNote.class, new Intent().putExtra("note", mine)).setup().get();
		assertEquals("第一节 生命体征的评估", text(favourite, R.id.fxbj_editnote_bt));
		save(favourite, "生命体征四项");
		assertEquals("新增自定义笔记成功", ShadowToast.getTextOfLatestToast());
		assertEquals("生命体征四项", notes("710101", "5106", 0, 1).getJSONObject(0).getString("zdybj_nr"));// my summary of the section

		FXBJ_Container screen = section("710101");// a note's own page in the pager
		screen.findViewById(R.id.fxbj_note_next).performClick();
		ViewPager pager = screen.findViewById(R.id.fxbj_note_ViewPager);
		View page = ((FXBJ_Note_Adapter) pager.getAdapter()).mListViews.get(pager.getCurrentItem());
		assertEquals("口温 36.3~37.2", ((EditText) page.findViewById(R.id.fxbj_details_custom)).getText().toString());
		((EditText) page.findViewById(R.id.fxbj_details_custom)).setText("腋温最安全");
		screen.findViewById(R.id.fxbj_note_save).performClick();
		settle();
		assertEquals("更新自定义笔记成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.fxbj_note_save).getVisibility());
		assertEquals("腋温最安全", notes("710101", "5106", 0, 10).getJSONObject(1).getString("zdybj_nr"));
	}

	@Test
	public void mindMapOfASection() {
		ExpandableListView tree = page(KJDT_ListFragment.newInstance("7"), R.id.kjdt_listview);
		tree.performItemClick(null, 1, 0);// chapter 1, section 1
		settle();
		RootBaseDialogdt dialog = (RootBaseDialogdt) fragment(host, "dt");
		ListView map = dialog.getView().findViewById(R.id.dialog_dt_ListView);
		assertEquals(1, map.getCount());
		assertEquals("本节导图", ((FXBJ_Note_Bean) map.getItemAtPosition(0)).getBJ_BT());
		assertEquals("我的小结：", ((TextView) dialog.getView().findViewById(R.id.dialog_content_dt)).getText().toString());
		dialog.getView().findViewById(R.id.dialog_qd).performClick();
		settle();
		assertFalse(dialog.isAdded());
	}

	// ---- screens

	private ExpandableListView page(Fragment page, int list) {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		settle();
		return host.findViewById(list);
	}

	/** The notes screen of a section of the sample tree, as the notes page opens it. */
	private static FXBJ_Container section(String xjId) {
		FXBJ_Minutia minutia = new FXBJ_Minutia();
		minutia.setXJ_ID(xjId);
		minutia.setXJ_MC(xjId.equals("710101") ? "第一节 生命体征的评估" : "小节");
		Intent intent = new Intent().putExtra("minutia", minutia);
		FXBJ_Container screen = Robolectric.buildActivity(FXBJ_Container.class, intent).setup().get();
		settle();
		return screen;
	}

	private static void summary(FragmentActivity screen, String text) {
		screen.findViewById(R.id.fxbj_bottom_ed).performClick();
		settle();
		Fragment sheet = fragment(screen, "1");
		((EditText) sheet.getView().findViewById(R.id.et)).setText(text);
		sheet.getView().findViewById(R.id.ksend).performClick();
		settle();
	}

	/** Saves in an editor and waits for its toast (KJSCJ_EditNote posts with OkHttp itself). */
	private static void save(Activity editor, String text) {
		int toasts = ShadowToast.shownToastCount();
		((EditText) editor.findViewById(R.id.fxbj_editnote_nr)).setText(text);
		editor.findViewById(R.id.fxbj_editnote_saveBtn).performClick();
		for (int i = 0; i < 500 && ShadowToast.shownToastCount() == toasts; i++) {
			settle();
			sleep();
		}
	}

	private static Fragment fragment(FragmentActivity screen, String tag) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (tag.equals(f.getTag())) return f;
			Fragment child = f.getChildFragmentManager().findFragmentByTag(tag);
			if (child != null) return child;
		}
		return null;
	}

	private static void login(String yhId) {
		UserBean user = new UserBean();
		user.setYh_id(yhId);
		user.setSessionID("s" + yhId);
		MyApplication.userInfo = user;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until every request the app sent has been answered. */
	private static void settle() {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (BaseRequest.getBaseRequests().isEmpty()) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			sleep();
		}
		fail("the server did not answer");
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- what the server keeps

	private static JSONArray notes(String xjId, String yhId, int start, int end) throws Exception {
		String body = call("FXBJ_NoteList", "xj_id=" + xjId + "&yh_id=" + yhId + "&zy_id=7&start=" + start + "&end=" + end);
		return new JSONArray(body);
	}

	private static JSONObject api(String name, String form) throws Exception {
		return new JSONObject(call(name, form));
	}

	private static String call(String name, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.start() + "/api/" + name).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) body.write(b, 0, n);
		}
		return body.toString("UTF-8");
	}
}
