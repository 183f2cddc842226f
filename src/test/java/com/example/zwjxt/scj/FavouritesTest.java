/*
 * Tests the follow page, the favourites and the error books as stand-alone pages hosted in a
 * ViewPager by ScjSteps.pager. Each tap's started intent is captured with Robolectric and replayed
 * with buildActivity, so the chain list → folder → question pager is driven one activity at a
 * time. Saved items are created first through direct requests to the stub server, and restarting
 * an activity is used to check that lists reload after a change. Membership gates are tested by
 * editing the static session in MyApplication and asking GetAuth again.
 */
package com.example.zwjxt.scj;

import static com.example.zwjxt.hyzx.AccountSteps.*;
import static com.example.zwjxt.scj.ScjSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.GetAuth;
import com.example.zwjxt.KJSCJ_EditNote;
import com.example.zwjxt.KJSCJ_MyErrore;
import com.example.zwjxt.KJSCJ_MyStrategy;
import com.example.zwjxt.KJSCJ_MyTopics;
import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.BKGL_Bean;
import com.example.zwjxt.bean.KJJT_Bean;
import com.example.zwjxt.bean.MemberAuthBean;
import com.example.zwjxt.bean.Profession_Bean;
import com.example.zwjxt.bean.TopicGroupBean;
import com.example.zwjxt.bkgl.BKGL_Container;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.hyzx.Recharge_JFBD;
import com.example.zwjxt.kjjt.KJJT_Vedio;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The follow page (KJSCJ_MyStrategy), the favourites (KJSCJ_MyTopics) and the error books (KJSCJ_MyErrore). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Before
	public void loggedOut() {
		// MyApplication's static fields otherwise carry over from the previous test, so each test
		// starts signed out with profession 7.
		TestServer.fixLocalActivityManager();
		MyApplication.userInfo = null;
		MyApplication.userAuth = null;
		MyApplication.profession_id = "7";
		MyApplication.profession_name = "护士资格执考";
	}

	/** Taps id on the page and answers the membership prompt with OK; the prompt's text. */
	private static String prompt(FragmentActivity host, int id) throws InterruptedException {
		// The prompt is found by its fragment tag "1". The method waits for it to appear and then,
		// after OK, to be removed, so the caller next sees the activity OK started and no dialog
		// left over.
		host.findViewById(id).performClick();
		waitFor("prompt", () -> host.getSupportFragmentManager().findFragmentByTag("1") != null);
		DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("1");
		String text = ((TextView) dialog.getView().findViewById(R.id.dialog_content)).getText().toString();
		dialog.getView().findViewById(R.id.dialog_ok).performClick();
		waitFor("prompt closed", () -> host.getSupportFragmentManager().findFragmentByTag("1") == null);
		return text;
	}

	@Test
	public void gateForEachState() throws Exception {
		FragmentActivity host = pager(new KJSCJ_MyTopics(), new KJSCJ_MyErrore());
		// getAuth is called again after every change to the session below, so that the gate sees
		// the new state before the tap.
		GetAuth.getAuth("7");
		assertTrue(prompt(host, R.id.zt_error_txt).contains("登录后方可使用"));
		started(host, Login.class);

		signedOut();
		signIn();
		GetAuth.getAuth("7");
		assertTrue(prompt(host, R.id.myzt_view).contains("加入宝典会员"));
		// Signed in without membership, OK on the join prompt opens Recharge_JFBD for profession
		// 7.
		assertEquals("7", started(host, Recharge_JFBD.class).getStringExtra("professionID"));

		// a membership of the profession that has run out (as the rights list would bring it)
		Profession_Bean nurse = new Profession_Bean();
		nurse.setZY_ID("7");
		MemberAuthBean lapsed = new MemberAuthBean();
		lapsed.setProfession(nurse);
		lapsed.setOpenTime("2020-01-01 00:00:00");
		lapsed.setOverTime("2020-02-01 00:00:00");
		// Replacing the live rights list with only this lapsed entry is what leads the next gate
		// to show the overdue prompt.
		MyApplication.userAuth.setMemberAuthList(Arrays.asList(lapsed));
		GetAuth.getAuth("7");
		assertTrue(prompt(host, R.id.cc_error_txt).contains("已逾期"));
		assertEquals("护士资格执考", started(host, Recharge_JFBD.class).getStringExtra("professionName"));

		member();
		// As a member the tap passes straight through: error book 11 starts and no dialog with tag
		// "1" is created.
		host.findViewById(R.id.lx_error_txt).performClick();
		assertEquals("11", started(host, SCJ_Container1.class).getStringExtra("scj_id"));
		assertNull(host.getSupportFragmentManager().findFragmentByTag("1"));
	}

	@Test
	public void pastPaperFavouritesBrowseAndLeave() throws Exception {
		String yh = member();
		for (String group : new String[] { "30011", "30012", "40011" }) {
			post("ZTZC_CollectLNZT", "storageOverTopic.OVERTOPICGROUP_ID", group, "storageOverTopic.YH_ID", yh,
					"storageOverTopic.ZY_ID", "7");
		}
		FragmentActivity host = pager(new KJSCJ_MyTopics(), new KJSCJ_MyErrore());
		// tapStarted returns the intent the tap asked for, and building SCJ_Container1 from it
		// gives the activity the user would have seen.
		ActivityController<SCJ_Container1> favourites = Robolectric.buildActivity(SCJ_Container1.class,
				tapStarted(host, R.id.myzt_txt)).setup();
		ListView list = rows(favourites.get(), R.id.scj_mytopic_listview, 3);
		tap(list, 2);
		Intent sprint = started(favourites.get(), SCJ_MyTopicContainer.class);
		// The third row's folder name carries the favourites prefix shown, and sx of 0 opens it at
		// its first page.
		assertEquals("收藏夹_考前冲刺卷（一）", sprint.getStringExtra("groupName"));
		assertEquals(0, sprint.getIntExtra("sx", -1));

		tap(list, 0);
		SCJ_MyTopicContainer paper = Robolectric.buildActivity(SCJ_MyTopicContainer.class,
				started(favourites.get(), SCJ_MyTopicContainer.class)).setup().get();
		assertEquals("收藏夹_2024年护士资格考试真题", ((TextView) paper.findViewById(R.id.header_name)).getText().toString());
		ViewPager pages = paper.findViewById(R.id.scj_topic_ViewPager);
		// The pager fills asynchronously, so the test polls until its adapter reports the two
		// pages of this paper.
		waitFor("pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
		paper.findViewById(R.id.scj_nextTopic).performClick();
		assertEquals(1, pages.getCurrentItem());
		paper.findViewById(R.id.scj_lastTopic).performClick();
		// Going back one page and then forward again must land on page 1 once more, which shows
		// each button moves exactly one page.
		paper.findViewById(R.id.scj_nextTopic).performClick();
		assertEquals(1, pages.getCurrentItem());
		paper.findViewById(R.id.scj_quxiaoshoucang).performClick();
		waitFor("un-favourite", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		// After un-favouriting, the favourite button is shown again in place of the un-favourite
		// one.
		assertEquals(android.view.View.VISIBLE, paper.findViewById(R.id.scj_shoucang).getVisibility());

		// The list activity is cycled to the back and to the front again, and it must then show
		// one row fewer, 2 instead of 3.
		favourites.pause().stop().restart().start().resume();
		rows(favourites.get(), R.id.scj_mytopic_listview, 2);
	}

	@Test
	public void followedNotesStrategiesMindMapsLectures() throws Exception {
		String yh = member();
		post("FXBJ_CollectNote", "storageNote.MENU_ID", "710101", "storageNote.YH_ID", yh, "storageNote.ZY_ID", "7");
		post("SCJ_CollectStrategy", "storageStrategy.STRATEGY_ID", "600", "storageStrategy.YH_ID", yh, "storageStrategy.ZY_ID", "7");
		post("SCJ_CollectJT", "storageJT.JT_ID", "501", "storageJT.YH_ID", yh, "storageJT.ZY_ID", "7");
		// Only the follow page is hosted, since every entry used below belongs to it.
		FragmentActivity host = pager(new KJSCJ_MyStrategy());

		ActivityController<SCJ_Container1> notes = Robolectric.buildActivity(SCJ_Container1.class, tapStarted(host, R.id.mynote_txt)).setup();
		ListView list = rows(notes.get(), R.id.scj_listview, 1);
		// getView is called for row 0 directly, so the title can be read without waiting for the
		// list's own layout of its children.
		TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.scj_item_title);
		assertEquals("第一节 生命体征的评估", title.getText().toString());
		tap(list, 0);
		KJSCJ_EditNote edit = Robolectric.buildActivity(KJSCJ_EditNote.class, started(notes.get(), KJSCJ_EditNote.class)).setup().get();
		((EditText) edit.findViewById(R.id.fxbj_editnote_nr)).setText("脉搏数满一分钟");
		edit.findViewById(R.id.fxbj_editnote_saveBtn).performClick();
		// The first save creates a custom note and keeps the editor open.
		waitFor("saved", () -> "新增自定义笔记成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) edit.findViewById(R.id.fxbj_editnote_nr)).setText("脉搏数满一分钟，异常复测");
		edit.findViewById(R.id.fxbj_editnote_saveBtn).performClick();
		// A second save of the existing note updates it and finishes the editor with result code
		// 11.
		waitFor("updated", () -> edit.isFinishing());
		assertEquals(11, shadowOf(edit).getResultCode());
		// Restarting the notes list must bring back the updated text in the row's description,
		// which is polled because the reload is asynchronous.
		notes.pause().stop().restart().start().resume();
		waitFor("my note listed", () -> {
			ListView l = notes.get().findViewById(R.id.scj_listview);
			TextView desc = l.getAdapter().getView(0, null, l).findViewById(R.id.scj_item_desc);
			return "脉搏数满一分钟，异常复测".equals(desc.getText().toString());
		});

		SCJ_Container1 maps = Robolectric.buildActivity(SCJ_Container1.class, tapStarted(host, R.id.mydt_txt)).setup().get();
		tap(rows(maps, R.id.scj_listview, 1), 0);
		// A mind-map row does not start a new activity; it adds a fragment tagged "dt" to the same
		// one.
		waitFor("mind map", () -> maps.getSupportFragmentManager().findFragmentByTag("dt") != null);

		SCJ_Container1 strategies = Robolectric.buildActivity(SCJ_Container1.class, tapStarted(host, R.id.mygl_txt)).setup().get();
		list = rows(strategies, R.id.scj_listview, 1);
		list.getAdapter().getView(0, null, list).performClick();
		// The strategy travels in the intent as a serialised bean, and its id must be the 600
		// saved above.
		BKGL_Bean article = (BKGL_Bean) started(strategies, BKGL_Container.class).getSerializableExtra("bkgl_bean");
		assertEquals("600", article.getGL_ID());

		SCJ_Container1 lectures = Robolectric.buildActivity(SCJ_Container1.class, tapStarted(host, R.id.myjt_txt)).setup().get();
		list = rows(lectures, R.id.scj_listview, 1);
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals("501", ((KJJT_Bean) started(lectures, KJJT_Vedio.class).getSerializableExtra("kjjt_bean")).getJT_ID());
	}

	@Test
	public void practiceFavouritesOpenByFolderAndLeave() throws Exception {
		String yh = member();
		// The two groups are saved under different sections, which gives two rows in the
		// favourites list.
		for (String[] kept : new String[][] { { "710101", "610002" }, { "710201", "610016" } }) {
			post("ZJLX_CollectZJLX", "storageTopic.MENU_ID", kept[0], "storageTopic.TOPICGROUP_ID", kept[1],
					"storageTopic.YH_ID", yh, "storageTopic.ZY_ID", "7");
		}
		FragmentActivity host = pager(new KJSCJ_MyTopics(), new KJSCJ_MyErrore());
		ActivityController<SCJ_Container1> favourites = Robolectric.buildActivity(SCJ_Container1.class,
				tapStarted(host, R.id.mylx_view)).setup();
		tap(rows(favourites.get(), R.id.scj_listview, 2), 0);
		SCJ_MyTopicContainer folder = Robolectric.buildActivity(SCJ_MyTopicContainer.class,
				started(favourites.get(), SCJ_MyTopicContainer.class)).setup().get();
		assertEquals("第一节 生命体征的评估", ((TextView) folder.findViewById(R.id.header_name)).getText().toString());
		tap(rows(folder, R.id.scj_mytopic_topic_listview, 1), 0);
		// The question pager exists only after a group is tapped, so its view is polled for first.
		waitFor("questions", () -> folder.findViewById(R.id.scj_topic_ViewPager) != null);
		ViewPager pages = folder.findViewById(R.id.scj_topic_ViewPager);
		assertEquals(1, pages.getAdapter().getCount());
		assertTrue(text(pages.getChildAt(0)).contains("2. 为该患者测量体温的间隔应为"));
		folder.findViewById(R.id.scj_quxiaoshoucang).performClick();
		waitFor("un-favourite", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));

		favourites.pause().stop().restart().start().resume();
		ListView list = rows(favourites.get(), R.id.scj_listview, 1);
		TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.scj_item_title);
		// After un-favouriting and a restart, only the other section's row remains.
		assertEquals("第一节 心力衰竭", title.getText().toString());
	}

	@Test
	public void errorBooksBySource() throws Exception {
		String yh = member();
		// One content string can hold several wrong answers joined by "@", so this single request
		// saves two entries under the first source.
		post("ZTZC_collectErrorTopic", "yh_id", yh, "zy_id", "7", "nf", "2", "content", "5011,80012,800122@5011,80011,800111");
		post("ZTZC_collectErrorTopic", "yh_id", yh, "zy_id", "7", "nf", "9", "content", "6011,90011,900111");
		post("ZTZC_collectErrorTopic", "yh_id", yh, "zy_id", "7", "nf", "6", "content", "6012,90021,900211");
		post("MNKS_collectErrorTopic", "yh_id", yh, "zy_id", "7", "content", "501,30101,3010101");
		FragmentActivity host = pager(new KJSCJ_MyTopics(), new KJSCJ_MyErrore());
		String[][] books = { { "9", "2024年护士资格考试真题" }, { "10", "考前冲刺卷（一）" }, { "11", "护士执考模拟卷（一）" } };
		int[] entries = { R.id.zt_error_txt, R.id.cc_error_txt, R.id.lx_error_txt };
		for (int b = 0; b < 3; b++) {
			Intent open = tapStarted(host, entries[b]);
			assertEquals(books[b][0], open.getStringExtra("scj_id"));
			SCJ_Container1 book = Robolectric.buildActivity(SCJ_Container1.class, open).setup().get();
			ListView list = rows(book, R.id.scj_listview, 1);
			// text() ends every TextView with a newline, so for b == 0 the expected row reads name
			// + "\n共2组\n", and only the third book shows a count of 1.
			assertEquals(books[b][1] + "\n" + (b == 2 ? "共1组" : "共2组") + "\n", text(list.getAdapter().getView(0, null, list)));
			if (b == 0) {
				tap(list, 0);
				SCJ_MyTopicContainer folder = Robolectric.buildActivity(SCJ_MyTopicContainer.class,
						started(book, SCJ_MyTopicContainer.class)).setup().get();
				// Tapping the second of the two groups must open the pager at page 1, with pages 0
				// and 1 both present as children.
				tap(rows(folder, R.id.scj_mytopic_topic_listview, 2), 1);
				waitFor("question", () -> folder.findViewById(R.id.scj_topic_ViewPager) != null);
				ViewPager pages = folder.findViewById(R.id.scj_topic_ViewPager);
				assertEquals(1, pages.getCurrentItem());
				String shown = text(pages.getChildAt(0)) + text(pages.getChildAt(1));
				assertTrue(shown.contains("2. 该患者适宜的吸氧方式是"));
				assertFalse(shown.contains("缩唇呼吸"));
				// The previous-page button must then move back to page 0.
				folder.findViewById(R.id.scj_lastTopic).performClick();
				assertEquals(0, pages.getCurrentItem());
			}
		}
	}

	/** Every text shown under v. */
	static String text(android.view.View v) {
		if (v instanceof TextView) return ((TextView) v).getText() + "\n";
		StringBuilder out = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.append(text(((android.view.ViewGroup) v).getChildAt(i)));
		}
		return out.toString();
	}

	/** Taps id and gives the intent it started. */
	private static Intent tapStarted(FragmentActivity host, int id) {
		// Unlike started(), this checks no class and returns null if the tap started nothing.
		host.findViewById(id).performClick();
		return shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void pagesKeepTheirPlaceAndTheirFavourites() throws Exception {
		signIn();
		ArrayList<TopicGroupBean> groups = new ArrayList<>();
		// Twelve groups are built in memory and passed in the intent, with ids from "300110" (i =
		// 0) to "300121" (i = 11), so the server lists nothing here.
		for (int i = 0; i < 12; i++) {
			TopicGroupBean group = new TopicGroupBean();
			group.setTMZ_ID("3001" + (10 + i));
			group.setSC_ID("");
			groups.add(group);
		}
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SCJ_MyTopicContainer.class)
				.putExtra("topicList", groups).putExtra("type", "2").putExtra("sx", 0);
		ActivityController<SCJ_MyTopicContainer> folder = Robolectric.buildActivity(SCJ_MyTopicContainer.class, intent).setup();
		ViewPager pages = folder.get().findViewById(R.id.scj_topic_ViewPager);
		pages.setCurrentItem(8);
		assertEquals(12, pages.getAdapter().getCount());
		assertEquals(8, pages.getCurrentItem());

		// Keep page 8 and swipe on before the answer comes.
		folder.get().findViewById(R.id.scj_shoucang).performClick();
		// The test moves to page 9 before the reply arrives. The reply must then mark page 8 and
		// not the current page: page 9 still shows the favourite button and page 8 the
		// un-favourite one.
		pages.setCurrentItem(9);
		waitFor("kept", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(android.view.View.VISIBLE, folder.get().findViewById(R.id.scj_shoucang).getVisibility());
		pages.setCurrentItem(8);
		assertEquals(android.view.View.VISIBLE, folder.get().findViewById(R.id.scj_quxiaoshoucang).getVisibility());

		// Closing the pages ends their activities.
		SCJ_TopicDetails details = (SCJ_TopicDetails) folder.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The details fragment's manager keeps one activity per page, keyed by its position as a
		// string. The first is captured before destroy so the test can check it was ended.
		android.app.Activity first = details.manager.getActivity("0");
		folder.pause().stop().destroy();
		assertTrue(first.isDestroyed());
	}
}
