/*
 * Drives the note editors and the mind-map dialog under Robolectric against the shared TestServer,
 * then checks both what the screens show and what the server stored. Each test sets a user with
 * NoteScreens.login, builds an activity or page fragment, and acts on it. It then waits through
 * settle or save until the app's requests are answered. Stored rows are read straight back with
 * notes or api, so the assertions cover persistence as well as the views. The statics guest resets
 * live for the whole JVM, so they are cleared both before and after every test.
 */
package com.example.zwjxt.fxbj;

import static com.example.zwjxt.fxbj.NoteScreens.api;
import static com.example.zwjxt.fxbj.NoteScreens.fragment;
import static com.example.zwjxt.fxbj.NoteScreens.login;
import static com.example.zwjxt.fxbj.NoteScreens.notes;
import static com.example.zwjxt.fxbj.NoteScreens.page;
import static com.example.zwjxt.fxbj.NoteScreens.save;
import static com.example.zwjxt.fxbj.NoteScreens.settle;
import static com.example.zwjxt.fxbj.NoteScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.zwjxt.KJDT_ListFragment;
import com.example.zwjxt.KJSCJ_EditNote;
import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.base.RootBaseDialogdt;
import com.example.zwjxt.bean.FXBJ_CustomNote;
import com.example.zwjxt.bean.FXBJ_Note_Bean;
import com.example.zwjxt.bean.SCJ_NoteBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The full-screen note editors, and the mind maps of profession 7 from KjFragment's mind-map page. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditAndMindMapTest {

	/**
	 * Started once for the class; NoteScreens.call also calls TestServer.start() for its base URL.
	 */
	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Before
	@After
	public void guest() {
		// settle waits for this list to be empty, so an entry left behind here would make the next
		// test end in "the server did not answer".
		BaseRequest.getBaseRequests().clear(); // requests that an earlier test left unanswered
		MyApplication.userInfo = null;
		// NoteScreens.notes always queries with zy_id=7, so the app must run under the same
		// profession for the rows to match.
		MyApplication.profession_id = "7";
	}

	@Test
	public void editNotesFullScreen() throws Exception {
		login("5106");
		FXBJ_Note_Bean note = new FXBJ_Note_Bean();
		// The first row of the window start=1, end=2 for section 710101 supplies the note's id,
		// title and body for the bean.
		JSONObject row = notes("710101", "5106", 1, 2).getJSONObject(0);
		note.setBJ_ID(row.getString("bj_id"));
		note.setBJ_BT(row.getString("bj_bt"));
		note.setBJ_NR(row.getString("bj_nr"));
		FXBJ_CustomNote custom = new FXBJ_CustomNote();
		// A custom note with id "-1" and empty text stands for no summary yet, so the first save
		// below takes the add path and is answered with the add toast.
		custom.setZDYBJ_ID("-1");
		custom.setZDYBJ_NR("");
		note.setCustomNote(custom);
		FXBJ_EditNote editor = Robolectric.buildActivity(FXBJ_EditNote.class, new Intent().putExtra("note", note)).setup().get();
		// With no custom text, the edit box starts from the note's own HTML body.
		assertTrue(text(editor, R.id.fxbj_editnote_nr).startsWith("<p>口温"));// the note itself until I have my own
		save(editor, "口温最常用");
		assertEquals("新增自定义笔记成功", ShadowToast.getTextOfLatestToast());
		// A second save from the same editor gets the update toast rather than a second add. The
		// editor then ends with result code 11 and finishes.
		save(editor, "口温 36.3~37.2");
		assertEquals("更新自定义笔记成功", ShadowToast.getTextOfLatestToast());
		assertEquals(11, shadowOf(editor).getResultCode());
		assertTrue(editor.isFinishing());
		// Reads the text back from the server: the row at index 1 of the 0–10 window.
		assertEquals("口温 36.3~37.2", notes("710101", "5106", 0, 10).getJSONObject(1).getString("zdybj_nr"));

		// Follows note 1 of section 710101 straight through the API, so SCJ_getNote has an entry
		// to open in KJSCJ_EditNote.
		api("FXBJ_CollectNote", "storageNote.MENU_ID=710101&storageNote.NOTE_ID=1&storageNote.YH_ID=5106&storageNote.ZY_ID=7");
		JSONObject followed = api("SCJ_getNote", "yh_id=5106&zy_id=7").getJSONArray("note").getJSONObject(0);
		SCJ_NoteBean mine = new SCJ_NoteBean();
		// JsonToField fills the bean from the first followed entry's JSON.
		mine.JsonToField(followed);
		KJSCJ_EditNote favourite = Robolectric.buildActivity(KJSCJ_EditNote.class, new Intent().putExtra("note", mine)).setup().get();
		assertEquals("第一节 生命体征的评估", text(favourite, R.id.fxbj_editnote_bt));
		save(favourite, "生命体征四项");
		assertEquals("新增自定义笔记成功", ShadowToast.getTextOfLatestToast());
		assertEquals("生命体征四项", notes("710101", "5106", 0, 1).getJSONObject(0).getString("zdybj_nr"));// my summary of the section
	}

	@Test
	public void savingWithNoNetworkSaysSo() {
		login("5108");
		TestServer.offline("FXBJ_addCustomNote", "FXBJ_updateCustomNote");
		try {
			for (String id : new String[] {"-1", "77"}) {// added, then updated
				FXBJ_Note_Bean note = new FXBJ_Note_Bean();
				note.setBJ_BT("口温");
				note.setCustomNote(new FXBJ_CustomNote());
				note.getCustomNote().setZDYBJ_ID(id);
				FXBJ_EditNote editor = Robolectric.buildActivity(FXBJ_EditNote.class, new Intent().putExtra("note", note)).setup().get();
				// Without the reset, the latest toast could be the same failure text left over
				// from the previous round.
				ShadowToast.reset();
				save(editor, "口温最常用");
				assertEquals("自定义笔记失败", ShadowToast.getTextOfLatestToast());
				assertFalse(ShadowDialog.getLatestDialog().isShowing());// the loading dialog
				assertFalse(editor.isFinishing());
			}
		} finally {
			TestServer.offline();
		}
	}

	@Test
	public void mindMapOfASection() {
		// Hosts the mind-map tree fragment alone and waits for its tree to load.
		FragmentActivity host = page(KJDT_ListFragment.newInstance("7"));
		ExpandableListView tree = host.findViewById(R.id.kjdt_listview);
		tree.performItemClick(null, 1, 0);// chapter 1, section 1
		// Waits for the request the click sends; the dialog tagged "dt" is shown once it is
		// answered.
		settle();
		// fragment also searches one level of child fragment managers, so this finds the dialog
		// even when the list fragment shows it.
		RootBaseDialogdt dialog = (RootBaseDialogdt) fragment(host, "dt");
		ListView map = dialog.getView().findViewById(R.id.dialog_dt_ListView);
		assertEquals(1, map.getCount());
		assertEquals("本节导图", ((FXBJ_Note_Bean) map.getItemAtPosition(0)).getBJ_BT());
		assertEquals("我的小结：", ((TextView) dialog.getView().findViewById(R.id.dialog_content_dt)).getText().toString());
		// The confirm button closes the dialog; settle runs the pending transaction before isAdded
		// is checked.
		dialog.getView().findViewById(R.id.dialog_qd).performClick();
		settle();
		assertFalse(dialog.isAdded());
		// a section without notes shows an empty map
		RootBaseDialogdt none = new RootBaseDialogdt("无", "999999&0", null, null);
		none.show(host.getSupportFragmentManager(), "none");
		settle();
		assertEquals(0, ((ListView) none.getView().findViewById(R.id.dialog_dt_ListView)).getCount());
		assertEquals("我的小结：", ((TextView) none.getView().findViewById(R.id.dialog_content_dt)).getText().toString());
	}
}
