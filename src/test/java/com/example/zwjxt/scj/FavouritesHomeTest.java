/*
 * Drives the real home activity through the follow page and the practice tab with a signed-in
 * member and profession 7 saved in the "exam_mobile" preferences. Each entry it clicks must start
 * SCJ_Container1 with the scj_id it asserts. The stub server starts once for the class because
 * member() and the home pages send their requests to it.
 */
package com.example.zwjxt.scj;

import static com.example.zwjxt.hyzx.AccountSteps.waitFor;
import static com.example.zwjxt.scj.ScjSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.MainActivity1;
import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The follow page, favourites and error books as the home screen hosts them (KjFragment, QlFragment). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesHomeTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void entriesFromTheHomeScreen() throws Exception {
		signedOut();
		member();
		// commit() writes synchronously, so the stored profession is in place before the activity
		// is built on the next line.
		RuntimeEnvironment.getApplication().getSharedPreferences("exam_mobile", Context.MODE_PRIVATE).edit()
				.putString("profession_id", "7").commit();
		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		waitFor("follow page", () -> home.findViewById(R.id.fabkj5) != null);
		home.findViewById(R.id.fabkj8).performClick();
		home.findViewById(R.id.fabkj5).performClick();
		// The follow page's entries appear only after these clicks, so the test polls for
		// mynote_txt rather than reading it at once.
		waitFor("follow page", () -> home.findViewById(R.id.mynote_txt) != null);
		home.findViewById(R.id.mygl_txt).performClick();
		assertEquals("2", started(home, SCJ_Container1.class).getStringExtra("scj_id"));

		((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
		// The tab switched to above is polled for its views before any click, just as the first
		// tab was.
		waitFor("practice tab", () -> home.findViewById(R.id.fabql7) != null);
		home.findViewById(R.id.fabql7).performClick();
		waitFor("error books", () -> home.findViewById(R.id.cc_error_txt) != null);
		home.findViewById(R.id.cc_error_txt).performClick();
		assertEquals("10", started(home, SCJ_Container1.class).getStringExtra("scj_id"));
		home.findViewById(R.id.myzt_view).performClick();
		assertEquals("7", started(home, SCJ_Container1.class).getStringExtra("scj_id"));
		assertEquals("7", MyApplication.profession_id);
	}
}
