/*
 * Drives MainActivity3 against the stub server, starting with no logged-in user, through one long
 * scenario. It waits for the profession list, picks the second profession, and checks that its id
 * is saved and handed to the first page's XzlFragment. It then checks the floating page buttons,
 * and rebuilds that fragment's view to confirm its inner pager keeps five pages. Next it checks
 * the account panel through a login and a logout. Last, it feeds MUSIC_CURRENT broadcasts to show
 * the player controls and reads the service intents their buttons send. Every step reads the views
 * of the single activity built at the start, so the steps must run in this order.
 */
package com.example.zwjxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.hyzx.AccountSteps;
import com.example.zwjxt.hyzx.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The other profession type's home MainActivity3: its professions and tabs, account panel and player. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity3Test {

    @BeforeClass
    public static void server() {
        // The server must be running before the activity is built, because the app's requests go
        // to the URL that start() publishes.
        TestServer.start();
    }

    @Before
    public void mark() {
        // Delegates the per-test preparation and clean-up to MainActivity1Test's helpers, so both
        // home-screen tests share them.
        MainActivity1Test.mark();
    }

    @After
    public void answered() {
        new MainActivity1Test().answered();
    }

    @Test
    public void professionsAccountAndPlayer() throws Exception {
        // A null user makes the activity start as a guest; the later checks on the login and
        // logout panels depend on that.
        MyApplication.userInfo = null;
        MainActivity3 a = Robolectric.buildActivity(MainActivity3.class).setup().get();
        ListView list = a.findViewById(R.id.sysmain_professionlist);
        // The adapter is set only once the server has answered, so the test polls for it instead
        // of asserting right after setup.
        MainActivity1Test.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount()); // the server's 注册建造师 professions
        // Row index 1 is the second of the two professions; "102" below is that row's id, and it
        // is both saved and passed to the page fragment as "zyid".
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("102", MainActivity1Test.saved("profession_id"));
        ViewPager pager = a.findViewById(R.id.view_pager);
        // instantiateItem returns the fragment the adapter holds for page 0, which gives the test
        // access to the arguments it was created with.
        XzlFragment xzl = (XzlFragment) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals("102", xzl.getArguments().getString("zyid"));
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof QlFragment);
        // a page button brings the pager back after a swipe, and folding returns the buttons home
        ViewPager xp = a.findViewById(R.id.view_pager_xzl);
        // The sequence is: open the buttons with fab3kj1, swipe the inner pager to page 3, tap the
        // fab3kj8 page button, then fold with fab3kj1. After two seconds of animation, the pager
        // is expected on page 1 and fab3kj5 back at zero offset.
        a.findViewById(R.id.fab3kj1).performClick();
        xp.setCurrentItem(3);
        a.findViewById(R.id.fab3kj8).performClick();
        a.findViewById(R.id.fab3kj1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(1, xp.getCurrentItem());
        assertEquals(0f, a.findViewById(R.id.fab3kj5).getTranslationY(), 0.01f);
        // Detaching and re-attaching forces XzlFragment to rebuild its view; the new inner pager
        // must still report five pages.
        a.getSupportFragmentManager().beginTransaction().detach(xzl).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(xzl).commitNow();
        assertEquals(5, ((ViewPager) a.findViewById(R.id.view_pager_xzl)).getAdapter().getCount());

        a.findViewById(R.id.uaccount_login).performClick();
        // The login button starts Login for a result rather than with a plain startActivity.
        assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // signIn returns the account it used, and the panel is expected to show it after the "用户"
        // prefix.
        String account = AccountSteps.signIn();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.sysmain_islogin).getVisibility());
        assertEquals("用户" + account, ((TextView) a.findViewById(R.id.account_username)).getText().toString());
        a.findViewById(R.id.account_tc).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.sysmain_unlogin).getVisibility());

        // A position of 250 out of 1000 is enough to make the player controls (jtfabl3) appear.
        a.sendBroadcast(new Intent(MainActivity3.MUSIC_CURRENT).putExtra("currentTime", 250).putExtra("duration", 1000));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.findViewById(R.id.jtfabl3).isShown());
        android.widget.FrameLayout ring = a.findViewById(R.id.jtfabl);
        // The child count is taken before a second progress update; it must not change, so an
        // update does not add views to the ring.
        int rings = ring.getChildCount();
        a.sendBroadcast(new Intent(MainActivity3.MUSIC_CURRENT).putExtra("currentTime", 500).putExtra("duration", 1000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rings, ring.getChildCount());
        a.findViewById(R.id.jtfabl3).performClick();
        // The same jtfabm button sends 23 on its first tap and 26 on its second, and jtfabr sends
        // 25 and hides the controls.
        a.findViewById(R.id.jtfabm).performClick();
        assertEquals(23, shadowOf(a).getNextStartedService().getIntExtra("MSG", 0));
        a.findViewById(R.id.jtfabm).performClick();
        assertEquals(26, shadowOf(a).getNextStartedService().getIntExtra("MSG", 0));
        a.findViewById(R.id.jtfabr).performClick();
        assertEquals(25, shadowOf(a).getNextStartedService().getIntExtra("MSG", 0));
        assertFalse(a.findViewById(R.id.jtfabl3).isShown());
    }
}
