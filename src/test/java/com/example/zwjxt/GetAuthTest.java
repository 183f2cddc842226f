/*
 * Tests GetAuth's membership checks, which read login state from the static fields of
 * MyApplication and write their verdicts to the static fields GetAuth.authType and
 * GetAuth.jtauthType. Each test sets up login state by assigning those statics directly. @Before
 * clears the login state, and @After also resets both verdicts so no test sees another's result.
 * Membership periods are placed relative to the current time, so each one stays open, future or
 * expired whenever the test runs.
 */
package com.example.zwjxt;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.KJJT_Bean;
import com.example.zwjxt.bean.MemberAuthBean;
import com.example.zwjxt.bean.MemberBean;
import com.example.zwjxt.bean.Profession_Bean;
import com.example.zwjxt.bean.UserBean;

/** Membership states that the gated screens read: profession membership and lecture rights. */
@RunWith(RobolectricTestRunner.class)
public class GetAuthTest {

	/**
	 * One day in milliseconds, 86,400,000.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	@Before
	public void loggedOut() {
		MyApplication.userInfo = null;
		MyApplication.userAuth = null;
	}

	@After
	public void reset() {
		loggedOut();
		GetAuth.authType = GetAuth.Auth.NO_LOGIN;
		GetAuth.jtauthType = GetAuth.JtAuth.NO_LOGIN;
	}

	/**
	 * Formats now plus the offset, so -DAY gives the current time one day earlier in the pattern
	 * the beans store.
	 */
	private static String time(long offset) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
				.format(new Date(System.currentTimeMillis() + offset));
	}

	/**
	 * A membership of profession zy_id running from now+open to now+over; negative offsets place
	 * the bound in the past.
	 */
	private static MemberAuthBean auth(String zy_id, long open, long over) {
		Profession_Bean profession = new Profession_Bean();
		profession.setZY_ID(zy_id);
		MemberAuthBean a = new MemberAuthBean();
		a.setProfession(profession);
		a.setOpenTime(time(open));
		a.setOverTime(time(over));
		return a;
	}

	/**
	 * Sets a non-null user and a member record holding both lists; each jtIds entry becomes one
	 * bought lecture.
	 */
	private static void login(List<MemberAuthBean> auths, String... jtIds) {
		MyApplication.userInfo = new UserBean();
		MyApplication.userAuth = new MemberBean();
		MyApplication.userAuth.setMemberAuthList(auths);
		List<KJJT_Bean> jts = new ArrayList<KJJT_Bean>();
		for (String id : jtIds) {
			KJJT_Bean jt = new KJJT_Bean();
			jt.setJT_ID(id);
			jts.add(jt);
		}
		MyApplication.userAuth.setJtAuthList(jts);
	}

	@Test
	public void guestHasNoRights() {
		GetAuth.getAuth("7");
		GetAuth.getJtAuth("5");
		assertEquals(GetAuth.Auth.NO_LOGIN, GetAuth.authType);
		assertEquals(GetAuth.JtAuth.NO_LOGIN, GetAuth.jtauthType);
	}

	@Test
	public void loggedInBeforeTheListsArriveHasNoRights() {
		// A user with no member record, as between login and the lists loading, gets LOGIN_NO_AUTH
		// rather than NO_LOGIN.
		MyApplication.userInfo = new UserBean();
		GetAuth.getAuth("7");
		GetAuth.getJtAuth("5");
		assertEquals(GetAuth.Auth.LOGIN_NO_AUTH, GetAuth.authType);
		assertEquals(GetAuth.JtAuth.LOGIN_NO_AUTH, GetAuth.jtauthType);
	}

	@Test
	public void membershipCountsOnlyForItsProfessionAndPeriod() {
		// A period from yesterday to tomorrow is open now.
		login(Arrays.asList(auth("8", -DAY, DAY)));
		GetAuth.getAuth("7");
		assertEquals(GetAuth.Auth.LOGIN_NO_AUTH, GetAuth.authType);
		GetAuth.getAuth("8");
		assertEquals(GetAuth.Auth.LOGIN_AUTH, GetAuth.authType);

		// A period that opens tomorrow does not count yet.
		login(Arrays.asList(auth("7", DAY, 2 * DAY)));
		GetAuth.getAuth("7");
		assertEquals(GetAuth.Auth.LOGIN_NO_AUTH, GetAuth.authType);
	}

	@Test
	public void expiredMembershipIsOverUnlessRenewed() {
		login(Arrays.asList(auth("7", -3 * DAY, -DAY)));
		GetAuth.getAuth("7");
		assertEquals(GetAuth.Auth.LOGIN_OVER_AUTH, GetAuth.authType);

		// An expired period next to an open one for the same profession still yields LOGIN_AUTH.
		login(Arrays.asList(auth("7", -3 * DAY, -DAY), auth("7", -DAY, DAY)));
		GetAuth.getAuth("7");
		assertEquals(GetAuth.Auth.LOGIN_AUTH, GetAuth.authType);
	}

	@Test
	public void lectureRightsOnlyForBoughtLectures() {
		// An empty membership list with one bought lecture.
		login(new ArrayList<MemberAuthBean>(), "5");
		GetAuth.getJtAuth("5");
		assertEquals(GetAuth.JtAuth.LOGIN_AUTH, GetAuth.jtauthType);
		GetAuth.getJtAuth("6");
		assertEquals(GetAuth.JtAuth.LOGIN_NO_AUTH, GetAuth.jtauthType);
	}
}
