/*
 * Runs KjjtService under Robolectric on a media file the shadow player reports as 15000 ms long.
 * It sends the service four control messages in turn and records every broadcast on six actions
 * through a receiver on the application. After each message the main looper's clock is advanced by
 * a fixed time. actions() then drains what was recorded, so each assertion sees only what that
 * step broadcast.
 */
package com.example.zwjxt.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;



import com.example.zwjxt.TestServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** KjjtService: what it broadcasts to the home screen's floating controls for play, pause, resume and stop. */
@RunWith(RobolectricTestRunner.class)
public class KjjtServiceTest {

	/**
	 * The receiver fills this list on the main looper, and actions() empties it.
	 */
	private final List<Intent> received = new ArrayList<>();

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	private static Intent msg(int msg) {
		return new Intent(RuntimeEnvironment.getApplication(), KjjtService.class)
				.setAction("NET_MUSIC_SERVICE").putExtra("MSG", msg);
	}

	private List<String> actions() {
		List<String> out = new ArrayList<>();
		for (Intent i : received) out.add(i.getAction());
		// Clearing the list here keeps each step's check separate from earlier broadcasts.
		received.clear();
		return out;
	}

	private static void idleFor(long ms) {
		// The service's delayed callbacks run only as this advances the main looper's clock, so
		// each step idles for a set time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void playPauseResumeStop() {
		Context app = RuntimeEnvironment.getApplication();
		IntentFilter filter = new IntentFilter();
		for (String a : new String[] {"NET_MUSIC_CURRENT", "NET_MUSIC_DURATION", "NET_MUSIC_PERCENT", "NET_MUSIC_START",
				"NET_MUSIC_PAUSE", "NET_UPDATE_ACTION"}) filter.addAction(a);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, filter);
		String url = TestServer.start() + "/files/img/jt1.m4a";
		// The shadow player plays only data sources it has info for. This one lasts 15000 ms and
		// has no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(15000, 0));
		ServiceController<KjjtService> controller = Robolectric.buildService(KjjtService.class).create();

		controller.withIntent(msg(24).putExtra("url", url).putExtra("position", 4000)).startCommand(0, 1);
		idleFor(10);
		List<String> started = actions();
		// The duration must be broadcast before anything else, and a start broadcast must follow
		// among the first ones.
		assertEquals("NET_MUSIC_DURATION", started.get(0));
		assertTrue(started.contains("NET_MUSIC_START"));
		idleFor(2000);
		Intent tick = received.get(received.size() - 1);
		assertEquals("NET_MUSIC_CURRENT", tick.getAction());
		assertEquals(15000, tick.getIntExtra("duration", -1));
		// Playback began at position 4000, so 2000 ms later the last tick reports at most 6000;
		// the assertion allows slack down to 5000.
		assertTrue(tick.getIntExtra("currentTime", -1) >= 5000);
		// The remaining ticks are drained so that the next step sees only its own broadcasts.
		actions();

		controller.withIntent(msg(23)).startCommand(0, 2);
		idleFor(3000);
		// The pause is broadcast once, and no progress tick follows in three seconds.
		assertEquals(List.of("NET_MUSIC_PAUSE"), actions());

		controller.withIntent(msg(26)).startCommand(0, 3);
		idleFor(1000);
		List<String> resumed = actions();
		assertEquals("NET_MUSIC_START", resumed.get(0));
		assertTrue(resumed.contains("NET_MUSIC_CURRENT"));

		controller.withIntent(msg(25)).startCommand(0, 4);
		idleFor(3000);
		// Stopping broadcasts only the update action, and the service must have stopped itself.
		assertEquals(List.of("NET_UPDATE_ACTION"), actions());
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}
}
