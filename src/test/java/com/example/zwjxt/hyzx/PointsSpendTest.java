/*
 * Buys a membership of profession "7" with points in Recharge_JFBD and checks that it opens the
 * gated practice on the favourites page. It then checks that MemberBD lists the membership as
 * valid. GetAuth's static authType carries the app's view of the rights between steps.
 * favourites() probes the gate by hosting KJSCJ_MyTopics in a bare FragmentActivity.
 */
package com.example.zwjxt.hyzx;

import static com.example.zwjxt.hyzx.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.zwjxt.GetAuth;
import com.example.zwjxt.KJSCJ_MyTopics;
import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.scj.SCJ_Container1;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Spending points: VIP of a profession (Recharge_JFBD) opens the gated pages; then my memberships (MemberBD). */
@RunWith(RobolectricTestRunner.class)
public class PointsSpendTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Before
	public void profession() {
		MyApplication.userInfo = null;
		MyApplication.userAuth = null;
		// The current profession is set to the one the VIP screen is opened for.
		MyApplication.profession_id = "7";
	}

	/**
	 * Opens the screen for profession "7" and returns only once the package list has been filled
	 * from the server, so a pay tap has packages to act on.
	 */
	private static Recharge_JFBD vipScreen() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Recharge_JFBD.class);
		it.putExtra("professionName", "护士资格执考");
		it.putExtra("professionID", "7");
		Recharge_JFBD vip = Robolectric.buildActivity(Recharge_JFBD.class, it).setup().get();
		ListView list = vip.findViewById(R.id.jfbd_listview);
		waitFor("packages", () -> list.getAdapter() != null);
		return vip;
	}

	/** Taps "my practice" on the favourites page (KJSCJ_MyTopics, gated by GetAuth) and returns what it started. */
	private static Intent favourites() {
		// commitNow attaches the fragment synchronously, so its view exists before the click.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new KJSCJ_MyTopics()).commitNow();
		host.findViewById(R.id.mylx_txt).performClick();
		// Idling the main looper runs any work the click posted before the started intent is read.
		// The result is null when the gate started nothing.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void vipWithPointsMakesAMember() throws Exception {
		signIn();
		String yhId = MyApplication.userInfo.getYh_id();
		Recharge_JFBD vip = vipScreen();
		vip.findViewById(R.id.jfbd_payBtn).performClick();
		// With no points the purchase is refused, the screen stays open, the profession stays
		// without rights, and favourites starts nothing.
		waitFor("refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("积分不足"));
		assertFalse(vip.isFinishing());
		assertEquals(GetAuth.Auth.LOGIN_NO_AUTH, GetAuth.authType);
		assertNull(favourites());

		// paidPoints credits 100 points, and the membership bought next leaves 70 of them.
		paidPoints(yhId);
		vip.findViewById(R.id.jfbd_payBtn).performClick();
		waitFor("member", () -> vip.isFinishing() && GetAuth.authType == GetAuth.Auth.LOGIN_AUTH);
		// The screen finishes with result code 26 and returns the new balance as the "yh_jf"
		// extra.
		assertEquals(26, shadowOf(vip).getResultCode());
		assertEquals("70", shadowOf(vip).getResultIntent().getStringExtra("yh_jf"));
		assertEquals("70", MyApplication.userInfo.getYh_jf());
		// The purchase also sends a broadcast with the paySuccess2LoadMore action.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "paySuccess2LoadMore".equals(i.getAction())));
		Intent gated = favourites();
		assertEquals(SCJ_Container1.class.getName(), gated.getComponent().getClassName());
		assertEquals("6", gated.getStringExtra("scj_id"));
		JSONArray auth = post("GetMemberList", "yh_id", yhId).getJSONArray("authlist");
		assertEquals(1, auth.length());
		assertEquals("7", auth.getJSONObject(0).getString("ZY_ID"));
		// another profession stays closed
		GetAuth.getAuth("8");
		assertEquals(GetAuth.Auth.LOGIN_NO_AUTH, GetAuth.authType);

		MemberBD mine = Robolectric.buildActivity(MemberBD.class).setup().get();
		ListView rows = mine.findViewById(R.id.memberbd_listview);
		waitFor("my memberships", () -> rows.getAdapter() != null);
		// The first row is the membership just bought, shown with the profession name and as
		// valid.
		android.view.View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("护士资格执考", ((TextView) row.findViewById(R.id.member_zymc)).getText().toString());
		assertEquals("有效", ((TextView) row.findViewById(R.id.member_state)).getText().toString());
	}

	@Test
	public void myMembershipsNeedALogin() {
		MemberBD mine = Robolectric.buildActivity(MemberBD.class).setup().get();
		assertEquals("登录后才可以查看会员信息", ((TextView) mine.findViewById(R.id.memberbd_empty)).getText().toString());
	}
}
