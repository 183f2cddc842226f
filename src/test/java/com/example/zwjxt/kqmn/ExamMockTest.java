/*
 * Runs the pre-exam mock flow through its own KQMN classes, which reuse the sprint's kqcc view ids
 * and the stub server started once for the class. Sets load into an expandable list, and a tapped
 * row opens a one-topic page in content_frame. The answer-card dialog moves the pager, and the
 * back key asks before leaving. Hand-in starts the result activity, whose grid opens details with
 * rendered analysis. A guest's save request opens a fragment tagged "upgrade". The session is
 * reset through static MyApplication fields before the container is built.
 */
package com.example.zwjxt.kqmn;

import static com.example.zwjxt.ztzc.ExamSteps.pick;
import static com.example.zwjxt.ztzc.ExamSteps.tapRow;
import static com.example.zwjxt.ztzc.ExamSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseAlertDialog;
import com.example.zwjxt.ztzc.ExamSteps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Pre-exam mock (考前模拟): the sprint's sets and endpoints under its own screens, start to end. */
@RunWith(RobolectricTestRunner.class)
public class ExamMockTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void mockFromSetsToResult() throws InterruptedException {
		// Static session fields persist between tests, so they are set first; with userInfo null
		// the save step at the end runs as a guest.
		MyApplication.profession_id = "7";
		MyApplication.userInfo = null;
		MyApplication.userAuth = null;
		KQMN_Container container = Robolectric.buildActivity(KQMN_Container.class).setup().get();
		ExpandableListView sets = (ExpandableListView) container.findViewById(R.id.kqcc_expand);
		// The set list is filled asynchronously; waitFor idles the main looper until the adapter
		// appears.
		waitFor("sets", () -> sets.getExpandableListAdapter() != null);
		// The header title differs from the sprint's even though the list view id is the same.
		assertEquals("模拟考试", ((TextView) container.findViewById(R.id.header_name)).getText().toString());

		// 内科护理冲刺: one topic
		tapRow(sets, 2);
		KQMN_Topic topic = (KQMN_Topic) container.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// This set carries a single topic, so the answer card below has exactly one cell.
		waitFor("topic", () -> topic.list != null && topic.list.size() == 1);
		assertEquals("内科护理冲刺", ((TextView) container.findViewById(R.id.header_name)).getText().toString());
		container.findViewById(R.id.kqcc_datika).performClick();
		// The answer card is the latest dialog; its gridView field is read directly to count and
		// tap cells.
		KQMN_Datika card = (KQMN_Datika) ShadowDialog.getLatestDialog();
		assertEquals(1, card.gridView.getAdapter().getCount());
		card.gridView.performItemClick(null, 0, 0);
		// Tapping cell 0 leaves the pager on item 0, the only page.
		assertEquals(0, ((ViewPager) container.findViewById(R.id.kqcc_topic_ViewPager)).getCurrentItem());
		// Option 1 of question 0 is chosen; it later shows as "your choice" B and counts as the
		// one right answer.
		pick(topic.viewList.get(0), 0, 1);
		// Analysis with HTML bold markup is set after loading, so the details view can be checked
		// for rendering it as a span.
		topic.list.get(0).getTopicList().get(0).setTM_JX("<b>要点</b>");

		// other keys and a held back key neither leave nor ask
		ExamSteps.onlyBackLeaves(container, topic);

		// leaving asks first; staying keeps the answers
		container.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((RootBaseAlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_cancel).performClick();
		// The same fragment instance still in content_frame shows that cancelling the leave dialog
		// kept the page and its answers.
		assertTrue(container.getSupportFragmentManager().findFragmentById(R.id.content_frame) == topic);

		container.findViewById(R.id.kqcc_jiaojuan).performClick();
		// Robolectric records the start instead of launching it, so the result activity is built
		// from this intent.
		Intent next = shadowOf(container).getNextStartedActivity();
		assertEquals(KQMN_Topic_ResultContainer.class.getName(), next.getComponent().getClassName());
		KQMN_Topic_ResultContainer result = Robolectric.buildActivity(KQMN_Topic_ResultContainer.class, next).setup().get();
		assertEquals("1", ((TextView) result.findViewById(R.id.mnks_topic_result_rightNum)).getText().toString());
		GridView grid = (GridView) result.findViewById(R.id.ztzc_datika_gridview);
		grid.performItemClick(null, 0, 0);
		// Idling commits the details fragment transaction before content_frame is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(result.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof KQMN_Topic_Result_Details);
		assertEquals("B", ((TextView) result.findViewById(R.id.mnks_result_details_yourchoose_txt)).getText().toString());
		TextView jx = (TextView) result.findViewById(R.id.mnks_result_details_topic_jx);
		assertEquals("解析：要点", jx.getText().toString());
		// One StyleSpan means the bold markup was turned into formatting, not shown as text.
		assertEquals(1, ((Spanned) jx.getText()).getSpans(0, jx.length(), StyleSpan.class).length);

		// saving wrong answers asks a guest to sign in first
		result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		result.findViewById(R.id.mnks_topic_result_collectErrorTopic).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With no user, the save click opens the fragment tagged "upgrade", which the step comment
		// above calls asking a guest to sign in.
		assertNotNull(result.getSupportFragmentManager().findFragmentByTag("upgrade"));
	}

	@Test
	public void failuresAreShown() throws Exception {
		// The shared failure checks run with this screen's container and result classes.
		ExamSteps.failuresAreShown(KQMN_Container.class, KQMN_Topic_ResultContainer.class);
	}
}
