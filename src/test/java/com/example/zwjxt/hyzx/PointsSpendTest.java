package com.example.zwjxt.hyzx;

import static com.example.zwjxt.hyzx.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zwjxt.GetAuth;
import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Spending points: VIP of a profession (Recharge_JFBD), then my memberships (MemberBD). */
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
		MyApplication.profession_id = "7";
	}

	private static Recharge_JFBD vipScreen() throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Recharge_JFBD.class);
		it.putExtra("professionName", "护士资格执考");
		it.putExtra("professionID", "7");
		Recharge_JFBD vip = Robolectric.buildActivity(Recharge_JFBD.class, it).setup().get();
		ListView list = vip.findViewById(R.id.jfbd_listview);
		waitFor("packages", () -> list.getAdapter() != null);
		return vip;
	}

	@Test
	public void vipWithPointsMakesAMember() throws Exception {
		signIn();
		String yhId = MyApplication.userInfo.getYh_id();
		Recharge_JFBD vip = vipScreen();
		vip.findViewById(R.id.jfbd_payBtn).performClick();
		waitFor("refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("积分不足"));
		assertFalse(vip.isFinishing());
		assertEquals(GetAuth.Auth.LOGIN_NO_AUTH, GetAuth.authType);

		paidPoints(yhId);
		vip.findViewById(R.id.jfbd_payBtn).performClick();
		waitFor("member", () -> vip.isFinishing() && GetAuth.authType == GetAuth.Auth.LOGIN_AUTH);
		assertEquals(26, shadowOf(vip).getResultCode());
		assertEquals("70", shadowOf(vip).getResultIntent().getStringExtra("yh_jf"));
		assertEquals("70", MyApplication.userInfo.getYh_jf());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "paySuccess2LoadMore".equals(i.getAction())));
		JSONArray auth = post("GetMemberList", "yh_id", yhId).getJSONArray("authlist");
		assertEquals(1, auth.length());
		assertEquals("7", auth.getJSONObject(0).getString("ZY_ID"));
		// another profession stays closed
		GetAuth.getAuth("8");
		assertEquals(GetAuth.Auth.LOGIN_NO_AUTH, GetAuth.authType);

		MemberBD mine = Robolectric.buildActivity(MemberBD.class).setup().get();
		ListView rows = mine.findViewById(R.id.memberbd_listview);
		waitFor("my memberships", () -> rows.getAdapter() != null);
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
