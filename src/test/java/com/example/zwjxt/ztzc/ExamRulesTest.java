/*
 * Builds the result screen and the answer card from hand-made TopicGroupBean lists instead of
 * server data, to check scoring, the elapsed-time text and the colour of each card cell. topic()
 * makes a topic with two options whose ids are the topic id plus "a" and "b", together with a
 * right id and a chosen id. An empty chosen id means the topic is unanswered. group() wraps topics
 * into one page, and colour() reads a cell's background colour through the adapter.
 */
package com.example.zwjxt.ztzc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.bean.LNZT_units;
import com.example.zwjxt.bean.OptionsBean;
import com.example.zwjxt.bean.TopicBean;
import com.example.zwjxt.bean.TopicGroupBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the exam screens rest on: scoring, the answer card's states, unanswered and unloaded topics. */
@RunWith(RobolectricTestRunner.class)
public class ExamRulesTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	private static TopicBean topic(String id, String right, String chosen) {
		TopicBean t = new TopicBean();
		t.setTM_ID(id);
		t.setTM_TG("题" + id);
		t.setTMZ_MS("");
		t.setTM_JX("");
		t.setTM_RIGHT_XXID(right);
		t.setChooseOption(chosen);
		List<OptionsBean> options = new ArrayList<>();
		for (String x : new String[] {"a", "b"}) {
			OptionsBean o = new OptionsBean();
			// The option ids are id + "a" and id + "b", so the right id "1b" is topic 1's second
			// option.
			o.setXX_ID(id + x);
			o.setXX_BZ(x.toUpperCase());
			o.setXX_NR("选项");
			options.add(o);
		}
		t.setOptionsList(options);
		return t;
	}

	private static TopicGroupBean group(TopicBean... topics) {
		TopicGroupBean g = new TopicGroupBean();
		// The topics are wrapped in an ArrayList, the type the Intent extra and setdd are given.
		g.setTopicList(new ArrayList<>(Arrays.asList(topics)));
		return g;
	}

	private static int colour(ListAdapter adapter, int position, GridView parent) {
		TextView cell = (TextView) adapter.getView(position, null, parent).findViewById(R.id.datikabtn);
		// This assumes the cell background is a plain ColorDrawable.
		return ((ColorDrawable) cell.getBackground()).getColor();
	}

	@Test
	public void scoreCountsOnlyRightAnswersOfAllTopics() {
		ArrayList<TopicGroupBean> groups = new ArrayList<>();
		// Topic 1 is right, topic 2 is wrong and topic 3 is unanswered. With topicCount 5, two
		// more topics were never loaded.
		groups.add(group(topic("1", "1b", "1b"), topic("2", "2a", "2b")));
		groups.add(group(topic("3", "3a", "")));
		LNZT_units unit = new LNZT_units();
		unit.setZTDY_ID("5011");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZTZC_Topic_ResultContainer.class);
		intent.putExtra("topicList", groups);
		intent.putExtra("topicCount", 5);
		intent.putExtra("ztdy", unit);
		// 3725 seconds is 3600 + 120 + 5, which is 1 hour, 2 minutes and 5 seconds.
		intent.putExtra("time", 3725);
		ZTZC_Topic_ResultContainer result = Robolectric.buildActivity(ZTZC_Topic_ResultContainer.class, intent).setup().get();

		// The total comes from topicCount (5), not from the three topics in the list. Only topic 1
		// counts as right.
		assertEquals("5", ((TextView) result.findViewById(R.id.mnks_topic_result_allNum)).getText().toString());
		assertEquals("1", ((TextView) result.findViewById(R.id.mnks_topic_result_rightNum)).getText().toString());
		assertEquals("1", ((TextView) result.findViewById(R.id.mnks_topic_result_rightNum_1)).getText().toString());
		assertEquals("1小时2分5秒", ((TextView) result.findViewById(R.id.useTime)).getText().toString());
		GridView grid = (GridView) result.findViewById(R.id.ztzc_datika_gridview);
		int right = result.getResources().getColor(R.color.datika_right), none = result.getResources().getColor(R.color.ededed);
		// A right answer gets datika_right, a wrong one red, and both the unanswered topic and the
		// two unloaded topics get ededed.
		int[] expected = {right, Color.RED, none, none, none};
		for (int i = 0; i < expected.length; i++)
			assertEquals("cell " + i, expected[i], colour(grid.getAdapter(), i, grid));
	}

	@Test
	public void answerCardShowsAnsweredUnansweredAndUnloaded() {
		List<TopicGroupBean> groups = new ArrayList<>();
		groups.add(group(topic("1", "1a", "1b"), topic("2", "2a", "")));
		groups.add(group(topic("3", "3a", "3a")));
		final List<int[]> sent = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Each message the card sends is recorded as its what and arg1.
				sent.add(new int[] {msg.what, msg.arg1});
			}
		};
		ZTZC_Datika card = new ZTZC_Datika(RuntimeEnvironment.getApplication());
		// The count of 4 is one more than the three loaded topics, so the last cell stands for an
		// unloaded topic.
		card.setdd(groups, handler, 4);

		int answered = card.getContext().getResources().getColor(R.color.datika_right);
		int unanswered = card.getContext().getResources().getColor(R.color.ededed);
		// Unlike the result grid, the card gives a wrong pick the answered colour, and it shows
		// the unloaded topic in gray.
		int[] expected = {answered, unanswered, answered, Color.GRAY};
		for (int i = 0; i < expected.length; i++)
			assertEquals("cell " + i, expected[i], colour(card.gridView.getAdapter(), i, card.gridView));

		card.gridView.performItemClick(null, 2, 2);
		card.gridView.performItemClick(null, 3, 3);
		// Idling delivers the posted messages before they are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, sent.get(0)[0]); // topic 3 is on page 1
		// This message asks for the topic by its number, 4, and not by a page.
		assertEquals(-1, sent.get(1)[0]); // topic 4 is not loaded: its number goes along
		assertEquals(4, sent.get(1)[1]);
	}
}
