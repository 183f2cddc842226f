/*
 * Covers SysMain's carousel, the profession menu that slides in beside it, the removal of its
 * login receiver, the second back press that stops a running DownloadService, and the prompt shown
 * when there is no network. Each test reuses two static helpers from MainActivity1Test, mark
 * before and answered after. Taps go through real touch events on the decor view where dispatch
 * matters, and the looper is idled wherever a click posts work or a dialog transaction must
 * commit.
 */
package com.example.zwjxt.kjjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.MainActivity1Test;
import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.BKGL_Bean;
import com.example.zwjxt.bkgl.BKGL_Container;
import com.example.zwjxt.hyzx.HYZX_Container;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.services.DownloadService;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The older home screen SysMain: its carousel, its sliding menu, the no-network prompt. */
@RunWith(RobolectricTestRunner.class)
public class SysMainTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void mark() {
        MainActivity1Test.mark();
    }

    @After
    public void answered() {
        // answered is an instance method, so a fresh MainActivity1Test is created just to call it.
        new MainActivity1Test().answered();
    }

    /**
     * Sends a down and an up event at the same point, 50 ms apart, through the window's root, so
     * the event passes through normal touch dispatch; then idles so any posted click handling
     * runs.
     */
    private static void tap(View root, float x, float y) {
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void carouselAndSlidingMenu() {
        // Guest state, so the collection item later shows the sign-in prompt.
        MyApplication.userInfo = null;
        SysMain s = Robolectric.buildActivity(SysMain.class).setup().get();
        ViewPager carousel = s.findViewById(R.id.sysmain_carousel_pager);
        // The carousel fills only after the server answers, so the test waits until it has at
        // least one page.
        MainActivity1Test.waitFor(() -> carousel.getAdapter().getCount() > 0);
        carousel.getChildAt(0).performClick();
        Intent article = shadowOf(s).getNextStartedActivity();
        assertEquals(BKGL_Container.class.getName(), article.getComponent().getClassName());
        // The article screen receives a bean whose title matches the clicked page's title.
        assertEquals(((TextView) carousel.getChildAt(0).findViewById(R.id.sysmain_carousel_title)).getText().toString(),
                ((BKGL_Bean) article.getSerializableExtra("bkgl_bean")).getGL_BT());

        View menu = s.findViewById(R.id.sysmain_professionList);
        assertFalse(menu.isShown());
        // Tapping the profession name shows the menu and starts no screen.
        s.findViewById(R.id.sysmain_professionName).performClick();
        assertTrue(menu.isShown());
        assertNull(shadowOf(s).getNextStartedActivity());
        s.findViewById(R.id.sysmain_huiyuan).performClick();
        assertEquals(HYZX_Container.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // Each menu item starts exactly one screen; the null check confirms nothing else is
        // queued.
        assertNull(shadowOf(s).getNextStartedActivity());
        // For a guest, the collection item shows the "upgrade" prompt, which appears only after
        // the looper is idled.
        s.findViewById(R.id.sysmain_scj).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) s.getSupportFragmentManager().findFragmentByTag("upgrade")).getView().findViewById(R.id.dialog_ok).performClick();
        assertEquals(Login.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(s).getNextStartedActivity());
        // a tap beside the menu closes it
        View root = s.getWindow().getDecorView();
        // A point 5 px from the right edge at half height, outside the open menu.
        tap(root, root.getWidth() - 5, root.getHeight() / 2f);
        assertFalse(menu.isShown());
    }

    @Test
    public void receiverGoesWithTheActivity() {
        // Building and destroying the activity twice leaves no registered receiver for
        // "loginSuccess", so each instance unregisters what it registered.
        for (int i = 0; i < 2; i++) {// as a rotation does
            Robolectric.buildActivity(SysMain.class).setup().pause().stop().destroy();
        }
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(w.intentFilter.hasAction("loginSuccess"));
        }
    }

    @Test
    public void secondBackStopsTheRunningDownload() {
        SysMain s = Robolectric.buildActivity(SysMain.class).setup().get();
        // Makes the ActivityManager shadow report DownloadService as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(s, DownloadService.class);
        shadowOf((ActivityManager) s.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // The second back press stops the running download service; the test checks the stop that
        // Robolectric recorded.
        s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(DownloadService.class, shadowOf(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()).getIntentClass());
    }

    @Test
    public void noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SysMain s = Robolectric.buildActivity(SysMain.class).setup().get();
        // Idled so the prompt's fragment transaction commits before the prompt is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment prompt = (DialogFragment) s.getSupportFragmentManager().findFragmentByTag("upgrade");
        assertEquals("检测到您还未打开网络连接，是否打开网络连接设置？",
                ((TextView) prompt.getView().findViewById(R.id.dialog_content)).getText().toString());
        // OK opens the system Settings screen.
        prompt.getView().findViewById(R.id.dialog_ok).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(s).getNextStartedActivity().getAction());
    }
}
