package com.example.zwjxt.kjjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt._ui.FullVedioView;
import com.example.zwjxt._ui.NestedExpandaleListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

/** The intro clip, then chapter 0's audio with its slides on time; pause, seek, full screen. */
@RunWith(RobolectricTestRunner.class)
public class KJJT_VedioPlayTest {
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
		if (controller != null) controller.pause().stop().destroy();
	}

	@Test
	public void introThenChapterZeroWithSlides() throws Exception {
		controller = Lectures.open("501");
		KJJT_Vedio a = controller.get();
		// the chapter strip and the outline come from URL_getJTVE
		assertEquals(3, ((RecyclerView) a.findViewById(R.id.vedio_chapter)).getAdapter().getItemCount());
		assertEquals(3 + 7, ((NestedExpandaleListView) a.findViewById(R.id.kjjt_content)).getCount());

		// the intro clip plays and can be paused and resumed
		FullVedioView video = a.findViewById(R.id.paly_video);
		ShadowVideoView sv = shadowOf(video);
		assertTrue(sv.getVideoURIString().startsWith("android.resource://com.example.zwjxt/"));
		assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());
		a.findViewById(R.id.pause_play).performClick();
		assertEquals(ShadowVideoView.PAUSE, sv.getCurrentVideoState());
		a.findViewById(R.id.pause_play).performClick();
		assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());

		// at its end chapter 0 plays as audio (URL_getJTVEBT gives its slides)
		sv.getOnCompletionListener().onCompletion(null);
		Lectures.awaitNet();
		Lectures.idleFor(800);
		assertEquals(View.GONE, video.getVisibility());
		assertTrue(KJJT_Vedio.mediaPlayer.isPlaying());
		assertEquals(Lectures.AUDIO_MS, KJJT_Vedio.mediaPlayer.getDuration());
		assertEquals(3, KJJT_Vedio.mSlidePager.getAdapter().getCount());
		JTVP_Fragment first = (JTVP_Fragment) KJJT_Vedio.fragmentList.get(0);
		assertTrue(first.getArguments().getString("imageUrl").endsWith("/files/img/slide1.png"));

		// slides follow the times 0;5;10 of "jt1;66;0;5;10"
		Lectures.idleFor(1000);
		assertEquals(0, KJJT_Vedio.mSlidePager.getCurrentItem());
		Lectures.idleFor(5000);
		assertEquals(1, KJJT_Vedio.mSlidePager.getCurrentItem());
		assertEquals("00:15", ((TextView) a.findViewById(R.id.duration)).getText().toString());

		// pause stops the audio, a drag of the bar seeks it
		a.findViewById(R.id.pause_play).performClick();
		assertTrue(!KJJT_Vedio.mediaPlayer.isPlaying());
		SeekBar bar = a.findViewById(R.id.progress_controller);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 12000, true);
		a.findViewById(R.id.pause_play).performClick();
		Lectures.idleFor(1000);
		assertTrue(KJJT_Vedio.mediaPlayer.getCurrentPosition() >= 12000);
		assertEquals(2, KJJT_Vedio.mSlidePager.getCurrentItem());

		// full screen turns the screen and hides the rest; the back box returns
		a.findViewById(R.id.full_screen_controller).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, a.getRequestedOrientation());
		assertEquals(View.GONE, a.findViewById(R.id.vedio_scroll).getVisibility());
		a.findViewById(R.id.vedio_screen_back).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.vedio_scroll).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
	}

	@Test
	public void buyWithAccessPlaysChapterZero() throws Exception {
		// a real player goes into error on a call in the wrong state
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		Lectures.login("9301", "501");
		controller = Lectures.open("501");
		KJJT_Vedio a = controller.get();
		a.findViewById(R.id.vedio_buy).performClick();
		Lectures.awaitNet();
		Lectures.idleFor(800);
		assertEquals(View.GONE, a.findViewById(R.id.paly_video).getVisibility());
		assertTrue(KJJT_Vedio.mediaPlayer.isPlaying());
		assertEquals(3, KJJT_Vedio.mSlidePager.getAdapter().getCount());
	}
}
