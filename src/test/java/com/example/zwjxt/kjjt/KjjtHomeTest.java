/*
 * Starts MainActivity1 with profession 7 saved in shared preferences, opens lecture 501 from the
 * course page, and builds the recorded intent into a real KJJT_Vedio. The second test lets chapter
 * audio play, leaves the player, and runs KjjtService by hand with the intent the player started.
 * It then passes each control intent the home screen starts to that service instance, because
 * Robolectric records started services without running them. Sign-out and audio registration
 * happen before the home screen is built, so it starts in the guest state.
 */
package com.example.zwjxt.kjjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.example.zwjxt.MainActivity1;
import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.bean.KJJT_Bean;
import com.example.zwjxt.services.KjjtService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** From the home screen: the course page opens a lecture; audio left playing goes on in KjjtService under the home screen's floating controls. */
@RunWith(RobolectricTestRunner.class)
public class KjjtHomeTest {
	/**
	 * Built in setup for every test and destroyed in close.
	 */
	private ActivityController<MainActivity1> home;
	/**
	 * Built by each test from the intent the course page records; close skips it when it is null.
	 */
	private ActivityController<KJJT_Vedio> player;

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Before
	public void professionSeven() throws Exception {
		Lectures.logout();
		Lectures.serveAudio();
		// Saved before the home screen is built, so it loads the course list for profession 7 that
		// the tests expect.
		RuntimeEnvironment.getApplication().getSharedPreferences("exam_mobile", Context.MODE_PRIVATE).edit()
				.putString("profession_id", "7").commit();
		home = Robolectric.buildActivity(MainActivity1.class).setup();
		Lectures.awaitNet();
	}

	@After
	public void close() {
		// The player is torn down before the home screen, reversing the order in which they were
		// built.
		if (player != null) player.pause().stop().destroy();
		home.pause().stop().destroy();
	}

	private View homeView(int id) {
		return home.get().findViewById(id);
	}

	/** KjFragment's course page lists profession 7's lectures; a row opens the player with its lecture. */
	private Intent openLectureFromCoursePage() {
		// Two taps on the floating buttons bring up the course page.
		homeView(R.id.fabkj8).performClick();
		homeView(R.id.fabkj3).performClick();
		Lectures.awaitNet();
		Lectures.idleFor(100);
		ListView list = (ListView) homeView(R.id.kjjt_listview);
		// The stub server lists two lectures for profession 7, and the first row is lecture 501.
		assertEquals(2, list.getAdapter().getCount());
		list.getChildAt(0).performClick();
		// Robolectric only records the start, so the test builds the player itself from this
		// intent.
		Intent open = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(KJJT_Vedio.class.getName(), open.getComponent().getClassName());
		assertEquals("501", ((KJJT_Bean) open.getSerializableExtra("kjjt_bean")).getJT_ID());
		return open;
	}

	@Test
	public void coursePageOpensTheLecture() {
		Intent open = openLectureFromCoursePage();
		player = Robolectric.buildActivity(KJJT_Vedio.class, open).setup();
		Lectures.awaitNet();
		// The header shows the name of the lecture bean passed in the intent.
		assertEquals("基础护理精讲", ((android.widget.TextView) player.get().findViewById(R.id.dtexpand_header_chapter_v)).getText().toString());
	}

	@Test
	public void audioGoesOnUnderTheFloatingControls() {
		// Paused first, as when the player covers it; it is resumed once the player has gone.
		home.pause();
		player = Robolectric.buildActivity(KJJT_Vedio.class, openLectureFromCoursePage()).setup();
		Lectures.awaitNet();
		// Ending the intro clip is what starts chapter 0's audio.
		shadowOf((android.widget.VideoView) player.get().findViewById(R.id.paly_video)).getOnCompletionListener().onCompletion(null);
		Lectures.awaitNet();
		// Three seconds of playback, so the position handed over is at least 2000 ms.
		Lectures.idleFor(3000);
		assertTrue(KJJT_Vedio.mediaPlayer.isPlaying());

		// leaving the player hands the chapter to the service, from where it was
		player.get().onBackPressed();
		assertTrue(player.get().isFinishing());
		// Pressing back finishes the player and starts KjjtService with the audio URL and the
		// current position.
		Intent play = shadowOf(player.get()).getNextStartedService();
		assertEquals(KjjtService.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("url").endsWith("/files/img/jt1.m4a"));
		assertTrue(play.getIntExtra("position", 0) >= 2000);
		// The service is created and given the handed-over intent as start id 1; later commands
		// use ids 2, 3 and 4.
		ServiceController<KjjtService> service = Robolectric.buildService(KjjtService.class, play).create().startCommand(0, 1);
		// Resumed so the home screen can show the floating controls for the running audio.
		home.resume();
		Lectures.idleFor(2000);

		// the floating controls show its progress
		assertEquals(View.VISIBLE, homeView(R.id.jtfabl3).getVisibility());
		// More than three children means the progress ring has been added on top of the controls.
		assertTrue(((FrameLayout) homeView(R.id.jtfabl)).getChildCount() > 3);
		homeView(R.id.jtfabl3).performClick();
		assertEquals(View.VISIBLE, homeView(R.id.jtfabm).getVisibility());

		// pause, resume and stop reach the service
		homeView(R.id.jtfabm).performClick();
		// The tap only starts a service intent; the test forwards it to the running service
		// itself.
		Intent pause = shadowOf(home.get()).getNextStartedService();
		assertEquals(23, pause.getIntExtra("MSG", 0));
		service.withIntent(pause).startCommand(0, 2);
		FrameLayout rings = (FrameLayout) homeView(R.id.jtfabl);
		int count = rings.getChildCount();
		// The ring is the last child of the frame.
		View paused = rings.getChildAt(count - 1);
		Lectures.idleFor(3000);
		assertSame(paused, rings.getChildAt(count - 1)); // no new position while paused
		homeView(R.id.jtfabm).performClick();
		Intent resume = shadowOf(home.get()).getNextStartedService();
		assertEquals(26, resume.getIntExtra("MSG", 0));
		service.withIntent(resume).startCommand(0, 3);
		Lectures.idleFor(2000);
		assertNotSame(paused, rings.getChildAt(count - 1)); // each new position replaces the ring
		// The child count is unchanged, so each new ring replaces the old one instead of stacking.
		assertEquals(count, rings.getChildCount());
		homeView(R.id.jtfabr).performClick();
		Intent stop = shadowOf(home.get()).getNextStartedService();
		assertEquals(25, stop.getIntExtra("MSG", 0));
		service.withIntent(stop).startCommand(0, 4);
		Lectures.idleFor(100);
		// Stopping hides the controls, and the service stops itself.
		assertEquals(View.GONE, homeView(R.id.jtfabl3).getVisibility());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}
}
