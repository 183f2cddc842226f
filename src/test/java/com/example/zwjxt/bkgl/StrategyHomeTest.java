/*
 * Reaches the strategy list through the real home screen instead of hosting the list fragment
 * directly. Before each test, pending requests and the user are cleared and profession 7 is stored
 * in preferences. MainActivity1 is then built and its start-up requests are settled. The test taps
 * two floating buttons to reach the list and checks its five articles. It opens the third one,
 * checks the intent's bean, and builds BKGL_Container from that intent to confirm the HTML content
 * fragment.
 */
package com.example.zwjxt.bkgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.example.zwjxt.MainActivity1;
import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.BKGL_Bean;
import com.example.zwjxt.network.BaseRequest;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** From the home screen: KjFragment's strategy page lists profession 7's articles and opens one in BKGL_Container. */
@RunWith(RobolectricTestRunner.class)
public class StrategyHomeTest {
	private ActivityController<MainActivity1> home;

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Before
	public void professionSeven() {
		BaseRequest.getBaseRequests().clear();// requests another test left unanswered
		MyApplication.userInfo = null;
		// commit() writes synchronously, so the stored profession id is already there when the
		// activity is built on the next line.
		RuntimeEnvironment.getApplication().getSharedPreferences("exam_mobile", Context.MODE_PRIVATE).edit()
				.putString("profession_id", "7").commit();
		home = Robolectric.buildActivity(MainActivity1.class).setup();
		// Waits until every request the home screen sent at start-up has been answered, so the
		// test starts from a loaded screen.
		StrategyTest.settle();
	}

	@After
	public void close() {
		// Tears the home screen down so the next test builds a fresh one instead of sharing this
		// instance.
		home.pause().stop().destroy();
	}

	@Test
	public void strategyPageOpensAnArticle() {
		home.get().findViewById(R.id.fabkj8).performClick();
		home.get().findViewById(R.id.fabkj4).performClick();
		StrategyTest.settle();
		// The 100 ms lets work the page posts with a delay run before the list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView list = home.get().findViewById(R.id.kjgl_listview);
		assertEquals(5, list.getAdapter().getCount());
		// getView with no recycled row builds a fresh row; its click listener is what starts the
		// article screen.
		list.getAdapter().getView(2, null, list).performClick();
		Intent open = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(BKGL_Container.class.getName(), open.getComponent().getClassName());
		// Row index 2 holds article 602, which is the one that opens with the HTML content
		// fragment.
		assertEquals("602", ((BKGL_Bean) open.getSerializableExtra(BKGL_Container.EXTRA_BKGL_BEAN)).getGL_ID());
		BKGL_Container article = Robolectric.buildActivity(BKGL_Container.class, open).setup().get();
		StrategyTest.settle();
		assertTrue(article.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BKGL_Content_HTML);
	}
}
