/*
 * Robolectric tests of the past-paper screens, following a paper from its list in ZTZC_Container
 * through taking a unit in ZTZC_Topic to the score screen ZTZC_Topic_ResultContainer. Before each
 * test the static user state is cleared and a new container is built, and the test waits until the
 * paper list has an adapter. openUnit and handIn chain the usual path: tap a unit, wait for its
 * first pages, answer with ExamSteps.pick, then hand in and build the result activity from the
 * Intent the container recorded. The assertions rely on the TestServer's fixed paper, units,
 * answers and figure. The last test takes single endpoints offline to check each failure toast.
 */
package com.example.zwjxt.ztzc;

import static com.example.zwjxt.ztzc.ExamSteps.pick;
import static com.example.zwjxt.ztzc.ExamSteps.tapRow;
import static com.example.zwjxt.ztzc.ExamSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.hyzx.AccountSteps;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseAlertDialog;
import com.example.zwjxt.hyzx.Login;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Past papers (真题自测), each case from the container that shows the papers. */
@RunWith(RobolectricTestRunner.class)
public class ExamPapersTest {
	/**
	 * A new container is built for every test, so no pager or dialog state carries over from one
	 * test to the next.
	 */
	private ZTZC_Container container;

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Before
	public void start() throws Exception {
		// These statics are shared by all screens, and a test that signs in would otherwise leave
		// its user behind.
		MyApplication.profession_id = "7";
		MyApplication.userInfo = null;
		MyApplication.userAuth = null;
		container = Robolectric.buildActivity(ZTZC_Container.class).setup().get();
		// Only the adapter is needed. Tests that read rows ask the adapter for its views directly.
		waitFor("papers", () -> expand().getExpandableListAdapter() != null);
	}

	private ExpandableListView expand() {
		return (ExpandableListView) container.findViewById(R.id.ztzc_expand);
	}

	private Fragment top(androidx.fragment.app.FragmentActivity a) {
		// Idling first commits any pending fragment transaction, so the lookup finds the fragment
		// that was just shown and not the one before it.
		shadowOf(Looper.getMainLooper()).idle();
		return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private String text(int id) {
		return ((TextView) container.findViewById(id)).getText().toString();
	}

	/** Opens the first unit (专业实务: topics 1, then 2 and 3 sharing a stem) and waits for two pages. */
	private ZTZC_Topic openUnit() throws Exception {
		tapRow(expand(), 1);
		ZTZC_Topic topic = (ZTZC_Topic) top(container);
		// The first load of a unit brings exactly two pages. Later topics load only on demand.
		waitFor("first pages", () -> topic.list != null && topic.list.size() == 2);
		return topic;
	}

	private ZTZC_Topic_ResultContainer handIn() {
		container.findViewById(R.id.ztzc_jiaojuan).performClick();
		// Robolectric records the started Intent without launching anything.
		// getNextStartedActivity takes that Intent, and the result screen is built from it by
		// hand.
		Intent next = shadowOf(container).getNextStartedActivity();
		assertEquals(ZTZC_Topic_ResultContainer.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ZTZC_Topic_ResultContainer.class, next).setup().get();
	}

	@Test
	public void browsePapersAndUnits() {
		assertEquals("真题自测", text(R.id.header_name));
		// There is one paper, and its group is already expanded when the screen opens.
		assertEquals(1, expand().getExpandableListAdapter().getGroupCount());
		assertTrue(expand().isGroupExpanded(0));
		TextView paper = (TextView) expand().getExpandableListAdapter().getGroupView(0, true, null, expand()).findViewById(R.id.lnzt_item_title);
		assertEquals("2024年护士资格考试真题", paper.getText().toString());
		TextView unit = (TextView) expand().getExpandableListAdapter().getChildView(0, 1, true, null, expand()).findViewById(R.id.lnzt_childitem_title);
		assertEquals("实践能力", unit.getText().toString());
	}

	@Test
	public void takeUnit() throws Exception {
		ZTZC_Topic topic = openUnit();
		assertEquals("专业实务", text(R.id.header_name));
		assertEquals(View.VISIBLE, container.findViewById(R.id.global_timer).getVisibility());
		String before = text(R.id.global_timer);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Advancing the main looper clock by three seconds must change the timer's text.
		assertNotEquals(before, text(R.id.global_timer));

		pick(topic.viewList.get(0), 0, 1);
		// Picking option 1 of question 0 on page 0 stores that option's id as the chosen option.
		assertEquals("800112", topic.list.get(0).getTopicList().get(0).getChooseOption());

		// the answer card has a cell per topic of the unit; topic 3 is not loaded yet
		container.findViewById(R.id.ztzc_datika).performClick();
		ZTZC_Datika card = (ZTZC_Datika) ShadowDialog.getLatestDialog();
		// The card has three cells even though only two pages are loaded.
		assertEquals(3, card.gridView.getAdapter().getCount());
		card.gridView.performItemClick(null, 2, 2);
		// Tapping the cell at index 2 loads the missing topic into the second page, moves the
		// pager to item 1 and closes the card.
		waitFor("topic 3 on page 2", () -> topic.list.get(1).getTopicList().size() == 2);
		assertEquals(1, ((androidx.viewpager.widget.ViewPager) container.findViewById(R.id.ztzc_topic_ViewPager)).getCurrentItem());
		assertTrue(!card.isShowing());

		// leaving asks first; confirming returns to the units
		container.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		RootBaseAlertDialog ask = (RootBaseAlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.dialog_ok).performClick();
		assertTrue(top(container) instanceof ZTZC_List);
		assertEquals("真题自测", text(R.id.header_name));
	}

	@Test
	public void handInShowsScoreTimeAndDetails() throws Exception {
		ZTZC_Topic topic = openUnit();
		pick(topic.viewList.get(0), 0, 1); // topic 1 right
		pick(topic.viewList.get(1), 0, 1); // topic 2 wrong; topic 3 never loaded
		// 75 simulated seconds is 1 × 60 + 15, which is the 1分15秒 checked below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
		ZTZC_Topic_ResultContainer result = handIn();
		// After hand-in the container has already gone back to its unit list.
		assertTrue(top(container) instanceof ZTZC_List);

		// The total counts the topic that was never loaded, so it is 3. Only topic 1 is right.
		assertEquals("3", ((TextView) result.findViewById(R.id.mnks_topic_result_allNum)).getText().toString());
		assertEquals("1", ((TextView) result.findViewById(R.id.mnks_topic_result_rightNum)).getText().toString());
		assertEquals("1分15秒", ((TextView) result.findViewById(R.id.useTime)).getText().toString());
		GridView grid = (GridView) result.findViewById(R.id.ztzc_datika_gridview);
		// Having a parent shows the grid is attached to the result layout.
		assertNotNull(grid.getParent());
		assertEquals(3, grid.getAdapter().getCount());

		// Cell 1 is topic 2. Its details show B as the pick and A as the right answer.
		grid.performItemClick(null, 1, 1);
		ZTZC_Topic_Result_Details details = (ZTZC_Topic_Result_Details) top(result);
		assertNotNull(details);
		assertEquals("B", ((TextView) result.findViewById(R.id.mnks_result_details_yourchoose_txt)).getText().toString());
		assertEquals("A", ((TextView) result.findViewById(R.id.mnks_result_details_rightchoose_txt)).getText().toString());
		// Back leaves the details before the next cell is tapped.
		result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		// a topic that was never loaded is fetched by its number
		grid.performItemClick(null, 2, 2);
		// Topic 3 must first be fetched from the server, so the details appear only later.
		waitFor("topic 3 details", () -> top(result) instanceof ZTZC_Topic_Result_Details);
		CharSequence stem = ((TextView) result.findViewById(R.id.mnks_result_details_topic_tg)).getText();
		assertTrue(stem.toString().contains("指导患者进行的呼吸训练"));
		// its figure comes from the server through the image caches
		ImageSpan[] figure = ((Spanned) stem).getSpans(0, stem.length(), ImageSpan.class);
		// The stem holds an ImageSpan whose drawable is 40 wide.
		assertEquals(40, figure[0].getDrawable().getBounds().width());
		assertEquals("B", ((TextView) result.findViewById(R.id.mnks_result_details_rightchoose_txt)).getText().toString());
	}

	@Test
	public void saveWrongAnswersAfterSignIn() throws Exception {
		ZTZC_Topic topic = openUnit();
		// Option 0 is a wrong pick for topic 1, so there is a wrong answer to save.
		pick(topic.viewList.get(0), 0, 0);
		ZTZC_Topic_ResultContainer result = handIn();
		result.findViewById(R.id.mnks_topic_result_collectErrorTopic).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Without a user, saving shows the "upgrade" dialog, and its OK starts Login.
		DialogFragment ask = (DialogFragment) result.getSupportFragmentManager().findFragmentByTag("upgrade");
		ask.getDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals(Login.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

		AccountSteps.signIn();
		result.findViewById(R.id.mnks_topic_result_collectErrorTopic).performClick();
		// After sign-in the same button saves the wrong answers, and the server's reply arrives as
		// a toast.
		waitFor("saved", () -> "错题收藏成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void favouriteAndUnfavouriteGroup() throws Exception {
		ZTZC_Topic topic = openUnit();
		container.findViewById(R.id.ztzc_shoucang).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Keeping a group without a user shows a "login" dialog fragment in the topic's child
		// fragment manager.
		assertNotNull(topic.getChildFragmentManager().findFragmentByTag("login"));

		AccountSteps.signIn();
		container.findViewById(R.id.ztzc_shoucang).performClick();
		waitFor("favourite", () -> container.findViewById(R.id.ztzc_quxiaoshoucang).getVisibility() == View.VISIBLE);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// Here a kept group has a non-empty SC_ID, and dropping it empties it again.
		assertNotEquals("", topic.list.get(0).getSC_ID());

		container.findViewById(R.id.ztzc_quxiaoshoucang).performClick();
		waitFor("unfavourite", () -> container.findViewById(R.id.ztzc_shoucang).getVisibility() == View.VISIBLE);
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals("", topic.list.get(0).getSC_ID());
	}

	@Test
	public void failuresAreToldAndOnlyBackLeaves() throws Exception {
		// A key other than back must not finish the container.
		container.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(container.isFinishing());
		ZTZC_Topic topic = openUnit();
		ExamSteps.onlyBackLeaves(container, topic);
		pick(topic.viewList.get(1), 0, 0);
		ZTZC_Topic_ResultContainer result = handIn();
		GridView grid = (GridView) result.findViewById(R.id.ztzc_datika_gridview);
		try {
			// Only the named endpoint fails, so the steps before it still reach the server.
			TestServer.offline("ZTZC_getTopicByIndex");
			grid.performItemClick(null, 2, 2);
			waitFor("topic failure", () -> "题目加载失败".equals(ShadowToast.getTextOfLatestToast()));
			// After each failure the latest dialog is no longer showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			AccountSteps.signIn();
			TestServer.offline("ZTZC_collectErrorTopic");
			result.findViewById(R.id.mnks_topic_result_collectErrorTopic).performClick();
			waitFor("save failure", () -> "错题收藏失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());

			TestServer.offline("ZTZC_overYearList");
			// A second container built while the paper list endpoint is offline shows the paper
			// failure toast.
			Robolectric.buildActivity(ZTZC_Container.class).setup();
			waitFor("papers failure", () -> "试卷加载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// TestServer.offline() is called with no endpoint named, inside finally, so it runs
			// even when an assertion inside the try block fails.
			TestServer.offline();
		}
	}
}
