/*
 * Buys a points-priced lecture through Recharge_JFJT against the stub server, first with no points
 * and then after paidPoints has credited a package. It then checks that MemberJT lists the lecture
 * and that tapping its row opens the player. State carries through the single test: the server's
 * balance, the lecture rights in MyApplication.userAuth, and GetAuth's static jtauthType.
 */
package com.example.zwjxt.hyzx;

import static com.example.zwjxt.hyzx.AccountSteps.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.example.zwjxt.GetAuth;
import com.example.zwjxt.R;
import com.example.zwjxt.kjjt.KJJT_Vedio;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.KJJT_Bean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A lecture for points (Recharge_JFJT, as the lecture player opens it), then my lectures (MemberJT). */
@RunWith(RobolectricTestRunner.class)
public class PointsLectureTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Before
	public void loggedOut() {
		MyApplication.userInfo = null;
		MyApplication.userAuth = null;
	}

	/**
	 * Opens the screen with the extras the lecture player passes (id, name, and a price of "30")
	 * and taps pay straight away. The outcome arrives later, so callers wait on a toast or on the
	 * screen finishing.
	 */
	private static Recharge_JFJT buy(String jtID) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Recharge_JFJT.class);
		it.putExtra("jtID", jtID);
		it.putExtra("jtName", "基础护理精讲");
		it.putExtra("jtPrice", "30");
		Recharge_JFJT jt = Robolectric.buildActivity(Recharge_JFJT.class, it).setup().get();
		jt.findViewById(R.id.jfjt_payBtn).performClick();
		return jt;
	}

	@Test
	public void aLectureForPointsOpensItsChapters() throws Exception {
		signIn();
		Recharge_JFJT jt = buy("501");
		waitFor("refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("积分不足"));
		// A refused purchase leaves the screen open.
		assertFalse(jt.isFinishing());

		// paidPoints credits the 100 points its order asks for, so buying the 30-point lecture
		// leaves 70.
		paidPoints(MyApplication.userInfo.getYh_id());
		Recharge_JFJT again = buy("501");
		// The wait holds until the screen has finished and the session's lecture rights list holds
		// the one lecture just bought.
		waitFor("bought", () -> again.isFinishing() && MyApplication.userAuth.getJtAuthList().size() == 1);
		assertEquals("70", MyApplication.userInfo.getYh_jf());
		// getJtAuth sets the static jtauthType from the session's rights: owned for 501, not owned
		// for 502.
		GetAuth.getJtAuth("501");
		assertEquals(GetAuth.JtAuth.LOGIN_AUTH, GetAuth.jtauthType);
		GetAuth.getJtAuth("502");
		assertEquals(GetAuth.JtAuth.LOGIN_NO_AUTH, GetAuth.jtauthType);
		// A repeat purchase is refused. The balance is then read straight from the server, by
		// logging in with YH_ID only, to show nothing more was charged.
		buy("501");
		waitFor("bought once only", () -> "您已购买过该讲堂".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("70", post("Login", "user.YH_ID", MyApplication.userInfo.getYh_id()).getString("jf_num"));

		// my lectures list it, and its row opens the lecture
		ListView rows = Robolectric.buildActivity(MemberJT.class).setup().get()
				.findViewById(R.id.memberjt_listview);
		// The list's adapter appears only once the server's answer has arrived.
		waitFor("my lectures", () -> rows.getAdapter() != null);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("501", ((KJJT_Bean) rows.getAdapter().getItem(0)).getJT_ID());
		// getView builds a row outside any layout pass, so its text fields can be read directly.
		android.view.View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("王老师", ((android.widget.TextView) row.findViewById(R.id.kjjt_author)).getText().toString());
		assertEquals("生命体征与基础护理操作", ((android.widget.TextView) row.findViewById(R.id.kjjt_btms)).getText().toString());
		row.performClick();
		// The intent started by the row click is read from the application's shadow.
		Intent open = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(KJJT_Vedio.class.getName(), open.getComponent().getClassName());
		assertEquals("501", ((KJJT_Bean) open.getSerializableExtra("kjjt_bean")).getJT_ID());
	}
}
