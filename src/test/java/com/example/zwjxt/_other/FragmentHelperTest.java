/*
 * Checks FragmentHelper on a bare FragmentActivity with a single container. replace() puts the
 * first fragment in the container, and add() shows a second one on top while hiding the first.
 * pop() removes the top fragment, shows the first again and leaves an empty back stack. A pop on
 * that empty stack finishes the activity. Every step depends on the one before.
 */
package com.example.zwjxt._other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentHelperTest {

	@Test
	public void replaceAddPop() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout frame = new FrameLayout(activity);
		// Fragment transactions target a container by id, so the frame needs one before it becomes
		// the content view.
		frame.setId(0x7f0a0001);
		activity.setContentView(frame);
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentHelper helper = new FragmentHelper(activity);
		Fragment list = new Fragment();
		Fragment topic = new Fragment();

		helper.replace(frame.getId(), list, fm);
		// The helper's transactions are committed through the main looper, so it is drained before
		// the fragment manager is queried.
		idle();
		assertSame(list, fm.findFragmentById(frame.getId()));

		helper.add(frame.getId(), topic, fm);
		idle();
		assertSame(topic, fm.findFragmentById(frame.getId()));
		assertTrue(list.isHidden());

		helper.pop(fm);
		idle();
		assertFalse(topic.isAdded());
		assertFalse(list.isHidden());
		assertEquals(0, fm.getBackStackEntryCount());
		assertFalse(activity.isFinishing());

		// No idle is needed here: with nothing left on the back stack, pop finishes the activity
		// at once.
		helper.pop(fm);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Runs every task posted to the main looper so that pending fragment transactions take effect.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
