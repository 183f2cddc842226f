/*
 * Drives the exam sprint screens under Robolectric against a stub server started once for the
 * class. The container loads its sets into an expandable list, and a tapped row puts a topic
 * fragment in content_frame. Answers are picked there, and hand-in starts the result activity,
 * which the test builds from the captured intent. The result's answer grid opens a details
 * fragment that renders the analysis HTML set on the topic. Once signed in, saving wrong answers
 * ends in a success toast. The session lives in static MyApplication fields, so the test sets them
 * before building any screen.
 */
package com.example.zwjxt.kqcc;

import static com.example.zwjxt.ztzc.ExamSteps.pick;
import static com.example.zwjxt.ztzc.ExamSteps.tapRow;
import static com.example.zwjxt.ztzc.ExamSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.hyzx.AccountSteps;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.ztzc.ExamSteps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Exam sprint (考前冲刺): its own sets, topic endpoint, layouts and error-book source, start to end. */
@RunWith(RobolectricTestRunner.class)
public class ExamSprintTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void sprintFromSetsToSavedWrongAnswers() throws Exception {
		// These fields are static and outlive a single test, so they are set before the container
		// is built; with both user fields cleared the run starts as a guest until
		// AccountSteps.signIn below.
		MyApplication.profession_id = "7";
		MyApplication.userInfo = null;
		MyApplication.userAuth = null;
		KQCC_Container container = Robolectric.buildActivity(KQCC_Container.class).setup().get();
		ExpandableListView sets = (ExpandableListView) container.findViewById(R.id.kqcc_expand);
		// Sets arrive asynchronously from the stub server; waitFor keeps idling the main looper
		// until the adapter is attached.
		waitFor("sets", () -> sets.getExpandableListAdapter() != null);
		assertEquals("考前冲刺", ((TextView) container.findViewById(R.id.header_name)).getText().toString());
		assertEquals(2, sets.getExpandableListAdapter().getChildrenCount(0));

		// 基础护理冲刺: two topics of one group share a page
		tapRow(sets, 1);
		KQCC_Topic topic = (KQCC_Topic) container.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// One group holding two topics is what lets both questions share a single page, as the
		// step comment above says.
		waitFor("both topics", () -> topic.list != null && topic.list.size() == 1 && topic.list.get(0).getTopicList().size() == 2);
		assertEquals("基础护理冲刺", ((TextView) container.findViewById(R.id.header_name)).getText().toString());
		// The trailing notes mark the first pick wrong and the second right, which gives the 2
		// total and 1 right asserted on the result screen.
		pick(topic.viewList.get(0), 0, 0); // wrong
		pick(topic.viewList.get(0), 1, 0); // right
		// The analysis is replaced after loading with HTML bold markup, so the details screen can
		// be checked for stripping the tags and keeping the style.
		topic.list.get(0).getTopicList().get(0).setTM_JX("<b>要点</b>");

		// other keys and a held back key neither leave nor ask
		ExamSteps.onlyBackLeaves(container, topic);

		// Robolectric records the started activity instead of launching it, so the result screen
		// is built from the captured intent.
		container.findViewById(R.id.kqcc_jiaojuan).performClick();
		Intent next = shadowOf(container).getNextStartedActivity();
		assertEquals(KQCC_Topic_ResultContainer.class.getName(), next.getComponent().getClassName());
		KQCC_Topic_ResultContainer result = Robolectric.buildActivity(KQCC_Topic_ResultContainer.class, next).setup().get();
		assertEquals("2", ((TextView) result.findViewById(R.id.mnks_topic_result_allNum)).getText().toString());
		assertEquals("1", ((TextView) result.findViewById(R.id.mnks_topic_result_rightNum)).getText().toString());

		GridView grid = (GridView) result.findViewById(R.id.ztzc_datika_gridview);
		grid.performItemClick(null, 0, 0);
		// The grid click commits the details fragment asynchronously; idling runs the pending
		// transaction before findFragmentById reads content_frame.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(result.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof KQCC_Topic_Result_Details);
		// The first topic was answered with its first option, marked wrong, so its right answer
		// differs and shows here as B.
		assertEquals("B", ((TextView) result.findViewById(R.id.mnks_result_details_rightchoose_txt)).getText().toString());
		TextView jx = (TextView) result.findViewById(R.id.mnks_result_details_topic_jx);
		assertEquals("解析：要点", jx.getText().toString());
		// Exactly one StyleSpan shows that the <b> markup became formatting rather than literal
		// text.
		assertEquals(1, ((Spanned) jx.getText()).getSpans(0, jx.length(), StyleSpan.class).length);

		// Signing in before the back key means the save click below runs as a user rather than a
		// guest.
		AccountSteps.signIn();
		result.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		result.findViewById(R.id.mnks_topic_result_collectErrorTopic).performClick();
		waitFor("saved", () -> "错题收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The original container is checked, not the result activity: after the save, its frame
		// shows the set list rather than the topic page.
		assertTrue(container.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof KQCC_List);
	}

	@Test
	public void failuresAreShown() throws Exception {
		// The shared helper gets this screen's container and result classes, so the same failure
		// checks run here as for the other exam screens.
		ExamSteps.failuresAreShown(KQCC_Container.class, KQCC_Topic_ResultContainer.class);
	}
}
