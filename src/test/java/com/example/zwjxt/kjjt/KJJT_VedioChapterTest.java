/*
 * Opens lecture 501 through Lectures.open in three sign-in states, taps the second entry of the
 * chapter strip and checks where that tap leads. Before each test, sign-in state and leftover
 * requests are cleared and the chapter audio is registered with the MediaPlayer shadow; after it,
 * the player is torn down and the user signed out again. tapSecondChapter reads the lock on that
 * entry before tapping and then drains the network. confirm presses OK in the dialog the tap left
 * open and returns the intent it started.
 */
package com.example.zwjxt.kjjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.hyzx.Recharge_JFJT;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A chapter after the first plays for a buyer; it sends a signed-in non-buyer to Recharge_JFJT and a guest to Login. */
@RunWith(RobolectricTestRunner.class)
public class KJJT_VedioChapterTest {
	/**
	 * Assigned by each test; stays null when a test fails before opening the player, which close
	 * checks for.
	 */
	private ActivityController<KJJT_Vedio> controller;

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Before
	public void audio() throws Exception {
		Lectures.logout();
		Lectures.serveAudio();
	}

	@After
	public void close() {
		// Walks the player through the remaining lifecycle steps in order, so nothing it started
		// keeps running into the next test.
		if (controller != null) controller.pause().stop().destroy();
		// The sign-in fields are static and would otherwise carry over to the next test class.
		Lectures.logout();
	}

	/**
	 * The position must be a row the RecyclerView has already bound, or the holder lookup returns
	 * null.
	 */
	private View chapter(int position) {
		RecyclerView strip = controller.get().findViewById(R.id.vedio_chapter);
		return strip.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Taps chapter 2's name; returns the lock shown on it before. */
	private int tapSecondChapter() {
		// Read before the tap, since a locked tap may open the dialog and finish the player.
		int lock = chapter(1).findViewById(R.id.vedio_menu_lock).getVisibility();
		// The first chapter's row has no lock view at all, so it is free for everyone.
		assertEquals(null, chapter(0).findViewById(R.id.vedio_menu_lock));
		chapter(1).findViewById(R.id.kjjt_vedio_menuName1).performClick();
		// awaitNet lets the chapter request finish; the 800 ms idle lets playback and slide work
		// that was posted with a delay run.
		Lectures.awaitNet();
		Lectures.idleFor(800);
		return lock;
	}

	/** Confirms the "课程VIP中心" dialog and returns the screen it starts. */
	private Intent confirm() {
		// The tap shows its dialog under the tag "1".
		DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("1");
		dialog.getView().findViewById(R.id.dialog_ok).performClick();
		// OK finishes the player first and then starts the next screen, which Robolectric records
		// instead of launching.
		assertTrue(controller.get().isFinishing());
		return shadowOf(controller.get()).getNextStartedActivity();
	}

	@Test
	public void buyerPlaysIt() throws Exception {
		// User 9101 has bought lecture 501, so no chapter is locked for them.
		Lectures.login("9101", "501");
		controller = Lectures.open("501");
		assertEquals(View.GONE, tapSecondChapter());
		assertEquals("VIP", ((android.widget.TextView) controller.get().findViewById(R.id.vedio_buy)).getText().toString());
		assertTrue(KJJT_Vedio.mediaPlayer.isPlaying());
		// The second chapter brings its own two slides, not the first chapter's three.
		assertEquals(2, KJJT_Vedio.mSlidePager.getAdapter().getCount());
		assertTrue(((JTVP_Fragment) KJJT_Vedio.fragmentList.get(1)).getArguments().getString("imageUrl").endsWith("slide4.png"));
	}

	@Test
	public void nonBuyerIsSentToRecharge_JFJT() throws Exception {
		// User 9102 has bought only 502, so 501's later chapters stay locked.
		Lectures.login("9102", "502");
		controller = Lectures.open("501");
		assertEquals(View.VISIBLE, tapSecondChapter());
		assertEquals(null, KJJT_Vedio.mediaPlayer);
		Intent next = confirm();
		assertEquals(Recharge_JFJT.class.getName(), next.getComponent().getClassName());
		// The lecture's id, name and price from the course row go along to the recharge screen as
		// extras.
		assertEquals("501", next.getStringExtra("jtID"));
		assertEquals("基础护理精讲", next.getStringExtra("jtName"));
		assertEquals("30", next.getStringExtra("jtPrice"));
	}

	@Test
	public void guestIsSentToLogin() throws Exception {
		// No login call, so the state is the guest state that the setup left.
		controller = Lectures.open("501");
		assertEquals(View.VISIBLE, tapSecondChapter());
		assertEquals(Login.class.getName(), confirm().getComponent().getClassName());
	}
}
