/*
 * Exercises the mock-exam screens end to end: the paper list, a timed new exam, the result screen,
 * and the history tab for resuming and reviewing. Screens are built from intents that Robolectric
 * captures. attempt seeds the stub server by posting straight to its API, so the history tests
 * start from known answers. Each signed-in test uses its own yh_id, and every history query passes
 * that id. Session state is static, and @Before resets it so each test starts as a guest on
 * profession 7.
 */
package com.example.zwjxt.mnks;

import static com.example.zwjxt.mnks.MockExamSteps.options;
import static com.example.zwjxt.mnks.MockExamSteps.page;
import static com.example.zwjxt.mnks.MockExamSteps.pager;
import static com.example.zwjxt.mnks.MockExamSteps.pages;
import static com.example.zwjxt.mnks.MockExamSteps.pick;
import static com.example.zwjxt.mnks.MockExamSteps.post;
import static com.example.zwjxt.mnks.MockExamSteps.signIn;
import static com.example.zwjxt.mnks.MockExamSteps.storedAnswer;
import static com.example.zwjxt.mnks.MockExamSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.OptionsBean;
import com.example.zwjxt.bean.TopicBean;
import com.example.zwjxt.bean.TopicGroupBean;
import com.example.zwjxt.mnks.bean.MNKS_ExamBean;
import com.example.zwjxt.mnks.finished.MNKS_Finished;
import com.example.zwjxt.mnks.unfinish.MNKS_UnFinish;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Mock exam (模拟考试): papers, a new timed exam, its result, history (resume / review). */
@RunWith(RobolectricTestRunner.class)
public class MockExamTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Before
	public void session() {
		TestServer.fixLocalActivityManager();
		MyApplication.profession_id = "7";
		// Tests start as guests; those that need a user call signIn themselves.
		MyApplication.userInfo = null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Idling first commits any pending fragment transaction, so content_frame reflects the last
	 * click.
	 */
	private static Fragment top(FragmentActivity a) {
		shadowOf(Looper.getMainLooper()).idle();
		return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * Robolectric records startActivity instead of launching, so the next started intent is
	 * checked for the expected class, then built and set up as a real activity.
	 */
	private static <T extends Activity> T started(Activity from, Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The container with its paper list loaded. */
	private MNKS_Container container() throws InterruptedException {
		MNKS_Container c = Robolectric.buildActivity(MNKS_Container.class).setup().get();
		// Papers load asynchronously; the container is returned only once the list has an adapter.
		waitFor("papers", () -> ((ListView) c.findViewById(R.id.mnks_juanList)).getAdapter() != null);
		return c;
	}

	/** The history tab, its list loaded. */
	private static ExpandableListView history(MNKS_Container c) throws InterruptedException {
		// The history tab is found by tag on the decor view; with a user it shows the list, and
		// without one historyNeedsLogin sees the upgrade fragment instead.
		c.getWindow().getDecorView().findViewWithTag("examHistory").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView list = (ExpandableListView) c.findViewById(R.id.mnks_examhistroy_expand);
		waitFor("history", () -> list.getExpandableListAdapter() != null);
		return list;
	}

	/** A new exam on paper number index of the list, with its first pages loaded. */
	private MNKS_NewExam startExam(MNKS_Container c, int index) throws InterruptedException {
		ListView papers = (ListView) c.findViewById(R.id.mnks_juanList);
		// The row view from the adapter is passed along with the index as both position and id, as
		// a real tap would give.
		papers.performItemClick(papers.getAdapter().getView(index, null, papers), index, index);
		MNKS_NewExam exam = started(c, MNKS_NewExam.class);
		// A new exam first loads two pages; further pages are fetched as the user moves on or
		// jumps.
		waitFor("first pages", () -> pages(exam) == 2);
		return exam;
	}

	/** An attempt on paper 301 for yhId with these answers (topic index from 1, option id), maybe handed in. */
	private static String attempt(String yhId, boolean handIn, String... answers) throws Exception {
		// An empty examid with paper_id starts a new attempt on paper 301; the returned examID
		// addresses every later post for it.
		String examId = post("MNKS_getTopicByIndex", "examid=&paper_id=301&topicIndex=1&zy_id=7&yh_id=" + yhId).getString("examID");
		// answers are read as pairs of topic index and option id, so "1","3010102","2","3010201"
		// uploads two answers; a trailing unpaired element is ignored.
		for (int i = 0; i + 1 < answers.length; i += 2) {
			// The upload takes a tm_id, not an index, so each topic is fetched by index first to
			// learn its TM_ID.
			String tmId = post("MNKS_getTopicByIndex", "examid=" + examId + "&topicIndex=" + answers[i]).getJSONObject("topic").getString("TM_ID");
			post("MNKS_uploadTopic", "examid=" + examId + "&tm_id=" + tmId + "&option_id=" + answers[i + 1]);
		}
		// finished=1 hands the attempt in; in the history list this moves it from the unfinished
		// group 0 to the finished group 1.
		if (handIn)
			post("MNKS_uploadTopic", "examid=" + examId + "&finished=1");
		return examId;
	}

	@Test
	public void takeNewExam() throws Exception {
		signIn("9101");
		MNKS_Container c = container();
		ListView papers = (ListView) c.findViewById(R.id.mnks_juanList);
		assertEquals(2, papers.getAdapter().getCount());
		assertEquals("护士执考模拟卷（一）", ((TextView) papers.getAdapter().getView(0, null, papers).findViewById(R.id.mnks_juan_name)).getText().toString());

		MNKS_NewExam exam = startExam(c, 0);
		assertEquals("护士执考模拟卷（一）", text(exam, R.id.header_name));
		// Paper 0 runs for 30 minutes; paper 1 runs for 20, as timeRunningOutHandsIn checks.
		assertEquals("00:30:00", text(exam, R.id.global_timer));

		// answering a page uploads the answer and moves on to the next page
		pick(exam, 0, 1);
		assertEquals(1, pager(exam).getCurrentItem());
		waitFor("page 3 loaded ahead", () -> pages(exam) == 3);
		pick(exam, 1, 0);
		// Moving the clock 75 seconds takes the timer from 00:30:00 to 00:28:45, hence the prefix
		// check and the time extra of 75 later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
		assertTrue(text(exam, R.id.global_timer).startsWith("00:28:"));

		// the answer card jumps to a topic not loaded yet
		exam.findViewById(R.id.mnks_topic_datika).performClick();
		MNKS_Datika card = (MNKS_Datika) ShadowDialog.getLatestDialog();
		// The card has a cell for all 5 topics, though only 3 pages are loaded.
		assertEquals(5, card.gridView.getAdapter().getCount());
		// Cell 4 is topic 5, not loaded yet; the exam fetches up to it, shows item 4 and closes
		// the card.
		card.gridView.performItemClick(null, 4, 4);
		waitFor("topic 5 shown", () -> pages(exam) == 5 && pager(exam).getCurrentItem() == 4);
		assertFalse(card.isShowing());

		page(exam, 4).findViewById(R.id.mnks_unfinish_topic_showJiaojuan).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent result = shadowOf(exam).getNextStartedActivity();
		assertEquals(MNKS_ResultContainer.class.getName(), result.getComponent().getClassName());
		// The exam finishes itself on hand-in, so back from the result does not return to a
		// running exam.
		assertTrue(exam.isFinishing());
		assertEquals(301, result.getIntExtra("paper_id", 0));
		assertEquals(5, result.getIntExtra("topicCount", 0));
		assertEquals(75, result.getIntExtra("time", 0));
		MNKS_ExamBean bean = (MNKS_ExamBean) result.getSerializableExtra("examBean");
		// By the option id scheme in topic(), 3010102 is the second option of topic 30101,
		// matching the pick of option 1 on page 0.
		assertEquals("3010102", bean.getTopicGroupList().get(0).getTopicList().get(0).getChooseOption());

		// the server holds the attempt, its answers, and the hand-in
		String examId = bean.getExamID();
		// Uploads are asynchronous, so the server is polled until topic 2's answer arrives; a
		// failed request counts as not yet.
		waitFor("answers stored", () -> {
			try {
				return "3010201".equals(storedAnswer(examId, 2));
			} catch (Exception e) {
				return false;
			}
		});
		assertEquals("3010102", storedAnswer(examId, 1));
		// Key "1" of the history response holds handed-in attempts; its first entry must be this
		// exam.
		JSONObject done = post("MNKS_HistoryList", "yh_id=9101&zy_id=7").getJSONArray("1").getJSONObject(0);
		assertEquals(examId, done.getString("tempExamID"));
	}

	@Test
	public void resultScoreGridDetailsAndWrongAnswers() throws Exception {
		// as handed in after answering topic 1 right and topic 2 wrong (topics 3 to 5 not loaded)
		Intent in = new Intent(Robolectric.setupActivity(Activity.class), MNKS_ResultContainer.class);
		in.putExtra("paper_id", 301);
		// Topic 1 chose its right answer; topic 2 chose 3010201 (A) against 3010203 (C), so
		// exactly 1 is right.
		in.putExtra("examBean", exam(topic("30101", "501", "3010102", "3010102", "A", "B"), topic("30102", "501", "3010203", "3010201", "A", "B", "C")));
		// topicCount 5 exceeds the two topics in the bean, so the grid shows 5 cells and topics 3
		// to 5 must be fetched.
		in.putExtra("topicCount", 5);
		in.putExtra("time", 75);
		MNKS_ResultContainer r = Robolectric.buildActivity(MNKS_ResultContainer.class, in).setup().get();
		assertEquals("您的成绩", text(r, R.id.header_name));
		assertEquals("5", text(r, R.id.mnks_topic_result_allNum));
		assertEquals("1", text(r, R.id.mnks_topic_result_rightNum));
		// 75 seconds is shown as 1 minute 15 seconds.
		assertEquals("1分15秒", text(r, R.id.useTime));

		// the answer grid is on the page
		GridView grid = (GridView) r.findViewById(R.id.ztzc_datika_gridview);
		assertTrue(grid.isAttachedToWindow());
		assertEquals(5, grid.getAdapter().getCount());

		// Cell 1 is topic 2: chosen A, right C.
		grid.performItemClick(null, 1, 1);
		assertTrue(top(r) instanceof MNKS_Result_Details);
		assertEquals("A", text(r, R.id.mnks_result_details_yourchoose_txt));
		assertEquals("C", text(r, R.id.mnks_result_details_rightchoose_txt));
		r.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(top(r) instanceof MNKS_Result);

		// a topic never loaded is fetched by its number
		grid.performItemClick(null, 4, 4);
		waitFor("topic 5", () -> top(r) instanceof MNKS_Result_Details);
		assertEquals("腹部手术后血压平稳的患者应取", text(r, R.id.mnks_result_details_topic_tg));
		assertEquals("B", text(r, R.id.mnks_result_details_rightchoose_txt));
		r.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		// saving wrong answers asks a guest to log in first
		r.findViewById(R.id.mnks_topic_result_collectErrorTopic).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(r.getSupportFragmentManager().findFragmentByTag("upgrade"));
		// Once a user exists, the same button posts and ends in the success toast.
		signIn("9102");
		r.findViewById(R.id.mnks_topic_result_collectErrorTopic).performClick();
		waitFor("saved", () -> "错题收藏成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void historyNeedsLogin() throws Exception {
		MNKS_Container c = container();
		c.getWindow().getDecorView().findViewWithTag("examHistory").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(c.getSupportFragmentManager().findFragmentByTag("upgrade"));
		// The history list view is never inflated for a guest, so the lookup finds nothing.
		assertNull(c.findViewById(R.id.mnks_examhistroy_expand));
	}

	@Test
	public void resumeUnfinishedExam() throws Exception {
		signIn("9103");
		String examId = attempt("9103", false, "1", "3010102", "2", "3010201");
		MNKS_Container c = container();
		ExpandableListView list = history(c);
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
		View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		// 5 topics, with topics 1 and 2 answered by the attempt and 3 left.
		assertEquals("共5题，已答2题，未答3题", ((TextView) row.findViewById(R.id.mnks_examhistory_item_count)).getText().toString());

		row.performClick();
		MNKS_UnFinish exam = started(c, MNKS_UnFinish.class);
		// it stops at the first unanswered topic, with the stored answers checked before it
		waitFor("topic 3 shown", () -> pages(exam) >= 3 && pager(exam).getCurrentItem() == 2);
		RadioGroup first = options(page(exam, 0), R.id.mnks_unfinish_topic_content);
		// Topic 1 stored 3010102, the second option, so that radio is checked.
		assertTrue(((RadioButton) first.getChildAt(1)).isChecked());

		// Option 0 of topic 3 is 3010301; with topic 1 right and topic 2 wrong, this gives the 2
		// right asserted below.
		pick(exam, 2, 0);
		page(exam, 2).findViewById(R.id.mnks_unfinish_topic_showJiaojuan).performClick();
		MNKS_ResultContainer r = started(exam, MNKS_ResultContainer.class);
		assertEquals("2", text(r, R.id.mnks_topic_result_rightNum));
		// The hand-in reaches the server asynchronously; polling stops when the finished list has
		// one entry.
		waitFor("handed in", () -> {
			try {
				return post("MNKS_HistoryList", "yh_id=9103&zy_id=7").getJSONArray("1").length() == 1;
			} catch (Exception e) {
				return false;
			}
		});
		// The finished entry keeps the seeded examId, so resuming completed the old attempt rather
		// than starting a new one.
		assertEquals(examId, post("MNKS_HistoryList", "yh_id=9103&zy_id=7").getJSONArray("1").getJSONObject(0).getString("tempExamID"));
	}

	@Test
	public void reviewFinishedExam() throws Exception {
		signIn("9104");
		attempt("9104", true, "1", "3010102", "2", "3010201", "3", "3010301");
		MNKS_Container c = container();
		ExpandableListView list = history(c);
		// Group 1 holds finished attempts; this one was handed in by attempt.
		View row = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
		// score from the stored answers: 3 answered, 1 wrong
		assertEquals("共5题，答对2题，答错1题", ((TextView) row.findViewById(R.id.mnks_examhistory_item_count)).getText().toString());

		row.performClick();
		MNKS_Finished review = started(c, MNKS_Finished.class);
		waitFor("pages", () -> pages(review) == 2);
		// The second page shows stored answer 3010201 checked and its other options disabled, so
		// the review cannot change answers.
		RadioGroup second = options(page(review, 1), R.id.mnks_finished_topic_content);
		assertTrue(((RadioButton) second.getChildAt(0)).isChecked());
		assertFalse(second.getChildAt(1).isEnabled());

		// the score covers every topic of the paper
		page(review, 0).findViewById(R.id.mnks_finished_topic_showJiaojuan).performClick();
		// The score needs every topic, so the result starts only after all 5 pages are loaded.
		waitFor("result", () -> pages(review) == 5 && shadowOf(review).peekNextStartedActivity() != null);
		MNKS_ResultContainer r = started(review, MNKS_ResultContainer.class);
		assertEquals("2", text(r, R.id.mnks_topic_result_rightNum));
		// The review stays open behind the result rather than finishing.
		assertFalse(review.isFinishing());
	}

	@Test
	public void timeRunningOutHandsIn() throws Exception {
		MNKS_NewExam exam = startExam(container(), 1);
		assertEquals("00:20:00", text(exam, R.id.global_timer));
		pick(exam, 0, 1);
		// Letting the 20-minute limit pass triggers the automatic hand-in; the time extra is 20 ×
		// 60 = 1200 and this paper has 3 topics.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
		assertEquals("考试时间到，自动交卷", ShadowToast.getTextOfLatestToast());
		Intent result = shadowOf(exam).getNextStartedActivity();
		assertEquals(MNKS_ResultContainer.class.getName(), result.getComponent().getClassName());
		assertEquals(1200, result.getIntExtra("time", 0));
		assertEquals(3, result.getIntExtra("topicCount", 0));
	}

	@Test
	public void failuresAreShown() throws Exception {
		signIn("9106");
		MNKS_NewExam exam = startExam(container(), 0);
		try {
			// With uploads failing, the pick still shows a failure toast and the exam still loads
			// the page ahead.
			TestServer.offline("MNKS_uploadTopic");
			pick(exam, 0, 1);
			waitFor("upload failure", () -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
			waitFor("page 3 loaded ahead", () -> pages(exam) == 3);

			TestServer.offline("MNKS_getJuanList", "MNKS_HistoryList", "MNKS_getTopicByIndex", "MNKS_collectErrorTopic");
			MNKS_Container c = Robolectric.buildActivity(MNKS_Container.class).setup().get();
			waitFor("papers failure", () -> "试卷加载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
			// The loading dialog must be dismissed after a failure, not left showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// Both failures use the same toast text, so it is cleared to make the next wait see a
			// new toast.
			ShadowToast.reset();
			c.getWindow().getDecorView().findViewWithTag("examHistory").performClick();
			waitFor("history failure", () -> "试卷加载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());

			// An empty bean with one topic forces cell 0 to be fetched, which fails while the
			// topic endpoint is offline.
			Intent in = new Intent(c, MNKS_ResultContainer.class).putExtra("examBean", exam()).putExtra("topicCount", 1);
			MNKS_ResultContainer r = Robolectric.buildActivity(MNKS_ResultContainer.class, in).setup().get();
			((GridView) r.findViewById(R.id.ztzc_datika_gridview)).performItemClick(null, 0, 0);
			waitFor("topic failure", () -> "题目加载失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			r.findViewById(R.id.mnks_topic_result_collectErrorTopic).performClick();
			waitFor("save failure", () -> "错题收藏失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// offline() with no names runs in finally, so a failed assertion does not leave
			// endpoints down for later tests.
			TestServer.offline();
		}
	}

	/**
	 * Builds a one-topic A1 group; option ids are tmId + "0" + n, so topic 30102 with labels A, B,
	 * C has 3010201 to 3010203 and right answer 3010203 is C.
	 */
	private static TopicGroupBean topic(String tmId, String xjId, String right, String chosen, String... labels) {
		TopicBean t = new TopicBean();
		t.setTM_ID(tmId);
		t.setXJ_ID(xjId);
		t.setTM_TG("题目" + tmId);
		t.setTMZ_MS("");
		t.setTM_JX("");
		t.setTM_RIGHT_XXID(right);
		t.setChooseOption(chosen);
		List<OptionsBean> options = new ArrayList<OptionsBean>();
		for (int i = 0; i < labels.length; i++) {
			OptionsBean o = new OptionsBean();
			o.setXX_BZ(labels[i]);
			o.setXX_NR("选项" + labels[i]);
			o.setXX_ID(tmId + "0" + (i + 1)); // as in the sample paper: 30101 -> 3010101, 3010102, ...
			options.add(o);
		}
		t.setOptionsList(options);
		TopicGroupBean g = new TopicGroupBean();
		g.setTopicType("A1");
		g.setTopicList(new ArrayList<TopicBean>(Arrays.asList(t)));
		return g;
	}

	/**
	 * Wraps groups into an exam bean for result-screen intents; with no groups it gives the empty
	 * bean used in failuresAreShown.
	 */
	private static MNKS_ExamBean exam(TopicGroupBean... groups) {
		MNKS_ExamBean e = new MNKS_ExamBean();
		e.setTopicGroupList(new ArrayList<TopicGroupBean>(Arrays.asList(groups)));
		return e;
	}
}
