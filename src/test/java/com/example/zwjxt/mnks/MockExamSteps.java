package com.example.zwjxt.mnks;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.R;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.UserBean;
import com.example.zwjxt.ztzc.ZTZC_Topic_Adapter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** Steps the mock-exam tests share. */
final class MockExamSteps {
	private MockExamSteps() {
	}

	/** Runs the main looper while the stub server answers, until cond holds. */
	static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** The session as Login leaves it. */
	static void signIn(String yhId) {
		UserBean user = new UserBean();
		user.setYh_id(yhId);
		MyApplication.userInfo = user;
	}

	static ViewPager pager(Activity a) {
		return (ViewPager) a.findViewById(R.id.mnks_topic_ViewPager);
	}

	/** Loaded question pages of an exam screen. */
	static int pages(Activity a) {
		ViewPager p = pager(a);
		return p == null || p.getAdapter() == null ? 0 : p.getAdapter().getCount();
	}

	static View page(Activity a, int index) {
		return ((ZTZC_Topic_Adapter) pager(a).getAdapter()).mListViews.get(index);
	}

	/** The option group of the (only) question on a page; content is the page's content id. */
	static RadioGroup options(View page, int content) {
		ViewGroup c = (ViewGroup) page.findViewById(content);
		for (int i = 0; i < c.getChildCount(); i++) {
			if (c.getChildAt(i) instanceof RadioGroup)
				return (RadioGroup) c.getChildAt(i);
		}
		throw new AssertionError("no options");
	}

	/** Picks option number option (from 0) on a page of an unfinished exam. */
	static void pick(Activity a, int pageIndex, int option) {
		options(page(a, pageIndex), R.id.mnks_unfinish_topic_content).getChildAt(option).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A form post to the stub server, as the app sends it; the answer parsed as an object. */
	static JSONObject post(String name, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("zwjxt.server") + "/api/" + name).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;)
				buf.write(b, 0, n);
		}
		return new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
	}

	/** The stored answer of topic index (from 1) of an attempt, "" if none. */
	static String storedAnswer(String examId, int index) throws Exception {
		return post("MNKS_getTopicByIndex", "examid=" + examId + "&topicIndex=" + index).getJSONObject("topic").getString("chooseOption");
	}
}
