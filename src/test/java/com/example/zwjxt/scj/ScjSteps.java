package com.example.zwjxt.scj;

import static com.example.zwjxt.hyzx.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.GetAuth;
import com.example.zwjxt.KjFragmentAdapter;
import com.example.zwjxt.R;
import com.example.zwjxt.base.MyApplication;

import java.util.Arrays;

import org.robolectric.Robolectric;

/** Steps the favourites tests share. */
final class ScjSteps {
	private ScjSteps() {
	}

	/**
	 * A signed-in member of profession 7: points bought by test code, a month of VIP for points (the request
	 * Recharge_JFBD sends), signed in again (Login computes the membership state).
	 */
	static String member() throws Exception {
		MyApplication.profession_id = "7";
		MyApplication.profession_name = "护士资格执考";
		String account = newAccount();
		register(account, "pw123", "13800000000");
		signedOut();
		login(account, "pw123");
		String yhId = MyApplication.userInfo.getYh_id();
		paidPoints(yhId);
		post("PayJfForMember", "yh_id", yhId, "zy_id", "7", "month", "1");
		signedOut();
		login(account, "pw123");
		assertEquals(GetAuth.Auth.LOGIN_AUTH, GetAuth.authType);
		return yhId;
	}

	/** Login waits for the session it fills in, so it starts from none. */
	static void signedOut() {
		MyApplication.userInfo = null;
		MyApplication.userAuth = null;
	}

	/** The pages in a ViewPager through KjFragmentAdapter, as KjFragment and QlFragment host them. */
	static FragmentActivity pager(Fragment... pages) throws InterruptedException {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ViewPager pager = new ViewPager(host);
		pager.setId(R.id.view_pagerql);
		host.setContentView(pager);
		pager.setAdapter(new KjFragmentAdapter(host, host.getSupportFragmentManager(), Arrays.asList(pages)));
		waitFor("pages", () -> pages[pages.length - 1].getView() != null);
		return host;
	}

	/** Taps view id of from and starts the activity that the tap started. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from, int id, Class<T> expected) {
		from.findViewById(id).performClick();
		return (T) Robolectric.buildActivity(expected, started(from, expected)).setup().get();
	}

	/** The next activity from started, which must be of class expected. */
	static Intent started(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Waits for the rows of list id. */
	static ListView rows(Activity a, int id, int count) throws InterruptedException {
		waitFor(count + " rows", () -> {
			ListView l = a.findViewById(id);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() == count;
		});
		ListView list = a.findViewById(id);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	/** Taps row position of list as a user would. */
	static void tap(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}
}
