/*
 * Robolectric tests of the home screen MainActivity1 against the stub server, which is started
 * once for the class. @Before snapshots the pending requests and logs out; @After waits until
 * every request the test added has finished, so late responses cannot reach the next test. The
 * helpers waitFor, start, choose, saved, ok and settle are static, and several are public for use
 * by other test classes. waitFor alternates draining the main looper with real sleeps, because
 * server responses come in on other threads.
 */
package com.example.zwjxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.hyzx.AccountSteps;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.utils.SharedPrenfenceUtil;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The home screen MainActivity1 with the stub server: one test a task of the screen, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * The requests that were already pending when the current test began; mark() sets it.
     */
    private static java.util.List<Object> open;

    /** Marks the requests earlier tests left; see answered(). */
    public static void mark() {
        // Copying means requests added or finished later do not change the snapshot.
        open = new java.util.ArrayList<Object>(BaseRequest.getBaseRequests());
    }

    /** Leaves no request of this test unanswered for the next one. */
    @After
    public void answered() {
        // Passes once every still-pending request was already pending at mark(). This fails the
        // test if its own requests outlast waitFor's limit.
        waitFor(() -> open.containsAll(BaseRequest.getBaseRequests()));
    }

    @Before
    public void loggedOut() {
        mark();
        MyApplication.userInfo = null;
        MyApplication.userAuth = null;
        MyApplication.appVersion = null;
        // authType is static and would otherwise carry the last test's verdict.
        GetAuth.authType = GetAuth.Auth.NO_LOGIN;
    }

    public static void waitFor(BooleanSupplier done) {
        // Up to 300 rounds of 20 ms of sleep, about 6 s, draining the main looper each round so
        // callbacks posted by network threads run.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last idle and check after the loop, so a condition met on the final round passes and
        // one never met fails.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Starts the home screen and waits for the profession list. */
    static MainActivity1 start() {
        // setup() runs the activity through resume, which starts its requests.
        MainActivity1 a = Robolectric.buildActivity(MainActivity1.class).setup().get();
        ListView list = a.findViewById(R.id.sysmain_professionlist);
        // The adapter is only set once the profession list has come back from the server.
        waitFor(() -> list.getAdapter() != null);
        return a;
    }

    static void choose(MainActivity1 a, int position) {
        ListView list = a.findViewById(R.id.sysmain_professionlist);
        // Clicks the row at that position the way the list's item listener sees it, then runs the
        // work that posts.
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String saved(String key) {
        // Reads the app's own preferences store; returns null when the key was never saved.
        return new SharedPrenfenceUtil(RuntimeEnvironment.getApplication()).getStringValue(key, null);
    }

    @Test
    public void openTheApp() {
        MainActivity1 a = start();
        // No tab pager exists until a profession is chosen.
        assertNull(((ViewPager) a.findViewById(R.id.view_pager)).getAdapter());
        assertEquals("请选择科目", ((TextView) a.findViewById(R.id.sysmain_professionname)).getText().toString());
        assertTrue(a.findViewById(R.id.jtfab101).isShown());
        // the 执考 professions of the server
        assertEquals(5, ((ListView) a.findViewById(R.id.sysmain_professionlist)).getAdapter().getCount());
        waitFor(() -> MyApplication.appVersion != null);
        // The server's version record is fetched during startup.
        assertEquals("1.0", MyApplication.appVersion.getApp_version());
    }

    @Test
    public void chooseAProfession() {
        // a member of profession 8 only
        MyApplication.userInfo = new com.example.zwjxt.bean.UserBean();
        MyApplication.userInfo.setYh_id("0");
        com.example.zwjxt.bean.Profession_Bean p8 = new com.example.zwjxt.bean.Profession_Bean();
        p8.setZY_ID("8");
        com.example.zwjxt.bean.MemberAuthBean auth = new com.example.zwjxt.bean.MemberAuthBean();
        auth.setProfession(p8);
        // The period runs from 2000 to 2999, so it is open at any test date.
        auth.setOpenTime("2000-01-01 00:00:00");
        auth.setOverTime("2999-01-01 00:00:00");
        MyApplication.userAuth = new com.example.zwjxt.bean.MemberBean();
        MyApplication.userAuth.setMemberAuthList(java.util.Collections.singletonList(auth));
        MainActivity1 a = start();
        // Row 0 is profession 7 and row 1 is profession 8, as the saved id below shows.
        choose(a, 0);
        assertEquals(GetAuth.Auth.LOGIN_NO_AUTH, GetAuth.authType);
        choose(a, 1);
        assertEquals(GetAuth.Auth.LOGIN_AUTH, GetAuth.authType);
        assertEquals("8", saved("profession_id"));
        assertEquals("护师资格执考", ((TextView) a.findViewById(R.id.sysmain_professionname)).getText().toString());
        // Choosing a profession closes the start drawer.
        assertFalse(((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Two tabs, a KjFragment and a QlFragment, each given the profession id as "zyid".
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("考点学习", pager.getAdapter().getPageTitle(0));
        KjFragment kj = (KjFragment) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals("8", kj.getArguments().getString("zyid"));
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof QlFragment);
        assertFalse(a.findViewById(R.id.jtfab101).isShown());
        // the saved profession's tabs show at the next start
        ViewPager again = start().findViewById(R.id.view_pager);
        assertEquals("8", ((KjFragment) again.getAdapter().instantiateItem(again, 0)).getArguments().getString("zyid"));
    }

    @Test
    public void kjMenuSwitchesPages() {
        MainActivity1 a = start();
        choose(a, 0);
        ViewPager kj = a.findViewById(R.id.view_pagerkj);
        // each page lists what the server has for profession 7 (opening the items: the areas' tests)
        int[][] fabs = {{R.id.fabkj4, 1, R.id.kjgl_listview}, {R.id.fabkj2, 2, R.id.kjdt_listview},
                {R.id.fabkj3, 3, R.id.kjjt_listview}, {R.id.fabkj5, 4, R.id.mygl_txt}, {R.id.fabkj1, 0, R.id.kjbj_listview}};
        for (int[] fab : fabs) {
            a.findViewById(fab[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fab[1], kj.getCurrentItem());
            View page = a.findViewById(fab[2]);
            // List pages must fill from the server; the other page only needs to be shown.
            if (page instanceof android.widget.AdapterView) {
                waitFor(() -> ((android.widget.AdapterView<?>) page).getAdapter() != null && ((android.widget.AdapterView<?>) page).getAdapter().getCount() > 0);
            } else {
                assertTrue(page.isShown());
            }
        }
        assertEquals("笔记", ((TextView) a.findViewById(R.id.fabkj8)).getText().toString());
    }

    @Test
    public void qlOpensEachArea() {
        MainActivity1 a = start();
        choose(a, 0);
        int[] fabs = {R.id.fabql1, R.id.fabql2, R.id.fabql3, R.id.fabql4};
        Class<?>[] lists = {com.example.zwjxt.zjlx.ZJLX_List.class, com.example.zwjxt.ztzc.ZTZC_List.class,
                com.example.zwjxt.kqcc.KQCC_List.class, com.example.zwjxt.kqmn.KQMN_List.class};
        Class<?>[] containers = {com.example.zwjxt.zjlx.ZJLX_Container.class, com.example.zwjxt.ztzc.ZTZC_Container.class,
                com.example.zwjxt.kqcc.KQCC_Container.class, com.example.zwjxt.kqmn.KQMN_Container.class};
        String[] headers = {"章节练习", "真题自测", "考前冲刺", "模拟考试"};
        for (int i = 0; i < fabs.length; i++) {
            a.findViewById(fabs[i]).performClick();
            // getNextStartedActivity pops the recorded intent, so each round sees only its own
            // start.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(containers[i].getName(), next.getComponent().getClassName());
            // Builds the container from the intent it was started with, as the system would.
            androidx.fragment.app.FragmentActivity c = Robolectric.buildActivity(
                    containers[i].asSubclass(androidx.fragment.app.FragmentActivity.class), next).setup().get();
            assertEquals(lists[i], c.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
            assertEquals(headers[i], ((TextView) c.findViewById(R.id.header_name)).getText().toString());
            // back from the list returns home
            c.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            assertTrue(c.isFinishing());
        }
        a.findViewById(R.id.fabql5).performClick();
        assertEquals(com.example.zwjxt.mnks.MNKS_Container.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ViewPager ql = a.findViewById(R.id.view_pagerql);
        // fabql7 and fabql6 move the ql pager to page 1 and page 0.
        a.findViewById(R.id.fabql7).performClick();
        assertEquals(1, ql.getCurrentItem());
        a.findViewById(R.id.fabql6).performClick();
        assertEquals(0, ql.getCurrentItem());
    }

    @Test
    public void playerFollowsTheService() {
        MainActivity1 a = start();
        android.widget.FrameLayout ring = a.findViewById(R.id.jtfabl);
        int before = ring.getChildCount();
        // Duration, position and buffered percent arrive as broadcasts, presumably from the
        // playback service. Together they show the player control and add one progress ring.
        a.sendBroadcast(new Intent(MainActivity1.MUSIC_DURATION).putExtra("duration", 1000));
        a.sendBroadcast(new Intent(MainActivity1.MUSIC_CURRENT).putExtra("currentTime", 250).putExtra("duration", 1000));
        a.sendBroadcast(new Intent(MainActivity1.MUSIC_PERCENT).putExtra("percent", 40));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.findViewById(R.id.jtfabl3).isShown());
        assertTrue(ring.getChildAt(ring.getChildCount() - 1) instanceof com.example.zwjxt._ui.RoundProgressBar);
        assertEquals(before + 1, ring.getChildCount());
        a.sendBroadcast(new Intent(MainActivity1.MUSIC_CURRENT).putExtra("currentTime", 500).putExtra("duration", 1000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, ring.getChildCount()); // the new ring replaces the last one
        a.findViewById(R.id.jtfabl3).performClick();
        assertTrue(a.findViewById(R.id.jtfabm).isShown());
        a.findViewById(R.id.jtfabm).performClick();
        // Each tap pops the next started service. The same button sends 23, then 26 on the next
        // tap, and jtfabr sends 25 and hides the control.
        assertEquals(23, shadowOf(a).getNextStartedService().getIntExtra("MSG", 0));
        a.findViewById(R.id.jtfabm).performClick();
        assertEquals(26, shadowOf(a).getNextStartedService().getIntExtra("MSG", 0));
        a.findViewById(R.id.jtfabr).performClick();
        assertEquals(25, shadowOf(a).getNextStartedService().getIntExtra("MSG", 0));
        assertFalse(a.findViewById(R.id.jtfabl3).isShown());
    }

    @Test
    public void sectionMenuFollowsSwipesAndFoldsHome() {
        MainActivity1 a = start();
        // select_zy with nothing chosen also picks the first profession.
        a.findViewById(R.id.select_zy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager kj = a.findViewById(R.id.view_pagerkj);
        a.findViewById(R.id.fabkj4).performClick();
        kj.setCurrentItem(3); // a swipe
        // After a swipe to page 3, reopening the menu and pressing fabkj4 still selects page 1.
        a.findViewById(R.id.fabkj8).performClick();
        a.findViewById(R.id.fabkj4).performClick();
        // Two seconds of looper time let the menu animation finish, leaving both end buttons
        // folded back to no offset.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(1, kj.getCurrentItem());
        assertEquals(0f, a.findViewById(R.id.fabkj1).getTranslationY(), 0.01f);
        assertEquals(0f, a.findViewById(R.id.fabkj5).getTranslationY(), 0.01f);
        // back from the back stack, the view is made anew with the same five pages
        ViewPager pager = a.findViewById(R.id.view_pager);
        KjFragment f = (KjFragment) pager.getAdapter().instantiateItem(pager, 0);
        // Detaching and re-attaching the fragment destroys its view and builds it again.
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        assertEquals(5, ((ViewPager) a.findViewById(R.id.view_pagerkj)).getAdapter().getCount());
    }

    @Test
    public void mySwitchFlipsTheSavedMode() {
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        // Hosted in a bare FragmentActivity, so no home screen is needed.
        myFragment my = new myFragment(null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, my).commitNow();
        // Each call flips the saved mode: the first gives "0" and the second "1".
        my.OnChanged(true);
        assertEquals("0", saved("night_mode"));
        my.OnChanged(true);
        assertEquals("1", saved("night_mode"));
    }

    @Test
    public void settingsAboutPrivacyAndBack() {
        MainActivity1 a = start();
        // fabvip opens the end drawer, where the settings are.
        a.findViewById(R.id.fabvip).performClick();
        a.findViewById(R.id.day_night).performClick();
        // The first tap dims the window to 100/255, about 0.392; the second restores full
        // brightness.
        assertEquals(100 / 255f, a.getWindow().getAttributes().screenBrightness, 0.001);
        a.findViewById(R.id.day_night).performClick();
        assertEquals(1f, a.getWindow().getAttributes().screenBrightness, 0.001);
        a.findViewById(R.id.lx_Num).performClick();
        assertEquals(com.example.zwjxt.hyzx.About.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.ys_Num).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The privacy text opens as a dialog fragment tagged "2".
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("2") instanceof com.example.zwjxt.base.RootBaseDialogWebview);
        ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("2")).dismiss();
        a.findViewById(R.id.header_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first back press only shows the toast; the second moves the task to the back instead
        // of finishing.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再按一次将退出。", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(a).isTaskMovedToBack());
        a.onBackPressed();
        assertTrue(shadowOf(a).isTaskMovedToBack());
    }

    @Test
    public void switchProfessionButtonOpensTheList() {
        MainActivity1 a = start();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        a.findViewById(R.id.fabvip).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        // sysmain_login_logout swaps the end drawer for the start drawer.
        a.findViewById(R.id.sysmain_login_logout).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertFalse(drawer.isDrawerOpen(Gravity.END));
    }

    /** Lets the drawers slide to where they were sent. */
    static void settle(DrawerLayout drawer) {
        // 20 rounds of 50 ms of looper time, about 1 s. computeScroll advances the drawer's slide
        // each round, since no frames are drawn.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            drawer.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerVersionOpensUpgrade() {
        // Sets the installed version to 0.9, below the server's 1.0, so startup sends the user to
        // the upgrade screen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
        MainActivity1 a = start();
        waitFor(() -> MyApplication.appVersion != null);
        // The upgrade screen is started from the application context, so its intent is recorded
        // there.
        Intent upgrade = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.example.zwjxt.hyzx.UpgradeApp.class.getName(), upgrade.getComponent().getClassName());
        com.example.zwjxt.hyzx.UpgradeApp u = Robolectric.buildActivity(com.example.zwjxt.hyzx.UpgradeApp.class, upgrade).setup().get();
        u.findViewById(R.id.upgrade_start).performClick();
        Intent download = shadowOf(u).getNextStartedService();
        // Starts the download service by hand with flags 0 and start id 1, as the system would for
        // the first start.
        Robolectric.buildService(com.example.zwjxt.services.DownloadService.class, download).create().startCommand(0, 1);
        TextView state = u.findViewById(R.id.upgrade_state);
        // The status text changes once the download has finished.
        waitFor(() -> state.getText().toString().startsWith("下载完成"));
    }

    @Test
    public void unchosenTakesTheFirstAndOnlyFourIdsBuildTabs() {
        MainActivity1 a = start();
        a.findViewById(R.id.select_zy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first row, profession 7, is saved when none was chosen.
        assertEquals("7", saved("profession_id"));
        ViewPager pager = a.findViewById(R.id.view_pager);
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof KjFragment);
        choose(a, 4); // 药士, id 9: no pages of its own, the pager keeps profession 7's
        assertEquals("9", saved("profession_id"));
        KjFragment kept = (KjFragment) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals("7", kept.getArguments().getString("zyid"));
        // With profession 9 chosen, the menu still drives the kept pages, and the outer pager
        // keeps its two tabs.
        a.findViewById(R.id.fabkj8).performClick();
        a.findViewById(R.id.fabkj4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pagerkj)).getCurrentItem());
        choose(a, 3); // 211
        // For this profession the tabs are built from the GK fragment classes.
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof KjFragmentGK);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof QlFragmentGK);
    }

    /**
     * Confirms the dialog fragment with the given tag. The first idle shows the pending dialog,
     * and the last runs the work the click posts.
     */
    static void ok(MainActivity1 a, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView()
                .findViewById(R.id.dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void memberCentre() throws Exception {
        MainActivity1 a = start();
        a.findViewById(R.id.fabvip).performClick();
        // logged out, VIP and points go to login first
        for (int entry : new int[] {R.id.bd_recharge, R.id.jf_recharge}) {
            a.findViewById(entry).performClick();
            ok(a, "upgrade");
            // Confirming the prompt sends a logged-out user to Login.
            assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        a.findViewById(R.id.uaccount_login).performClick();
        // The login entry starts Login for a result with request code 10.
        assertEquals(10, shadowOf(a).getNextStartedActivityForResult().requestCode);
        // Signs a new account in through the server and returns the account name.
        String account = AccountSteps.signIn();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.sysmain_islogin).getVisibility());
        assertEquals("用户" + account, ((TextView) a.findViewById(R.id.account_username)).getText().toString());
        assertEquals("0", ((TextView) a.findViewById(R.id.account_jf)).getText().toString());
        // Logging out clears the user and shows the logged-out panel.
        a.findViewById(R.id.account_tc).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.sysmain_unlogin).getVisibility());
        assertNull(MyApplication.userInfo);
        // delete the account after its confirmation
        AccountSteps.login(account, "pw123");
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the account asks for confirmation in the dialog tagged "1".
        a.findViewById(R.id.account_zx).performClick();
        ok(a, "1");
        waitFor(() -> a.findViewById(R.id.sysmain_unlogin).getVisibility() == View.VISIBLE);
        assertEquals("您的账号已成功注销，感谢您的体验。", ShadowToast.getTextOfLatestToast());
        // After deletion, logging in with the same password hashed by MD5 is rejected.
        assertFalse(AccountSteps.post("Login", "user.ACCOUNT", account, "user.PASSWORD", com.example.zwjxt.utils.MD5.Md5("pw123")).getBoolean("success"));
    }
}
