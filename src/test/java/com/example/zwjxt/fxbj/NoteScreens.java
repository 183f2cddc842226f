/*
 * Static helpers shared by the notes tests: hosting a page fragment, setting a logged-in user,
 * pumping the main looper until the app's pending requests are answered, and querying TestServer
 * over plain HTTP. settle is the core wait. page and save use it, and tests call it after any
 * click that sends a request. It relies on BaseRequest's static list emptying as answers arrive.
 * Reads through call bypass the app completely, so they show only what the server has stored.
 */
package com.example.zwjxt.fxbj;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.UserBean;
import com.example.zwjxt.network.BaseRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** What the notes tests share: pages, the user, waiting for the server, and reading what it keeps. */
final class NoteScreens {

	private NoteScreens() {
	}

	/** A page fragment of KjFragment's pager, alone in an activity. */
	static FragmentActivity page(Fragment page) {
		// A bare FragmentActivity; commitNow attaches the fragment and creates its view before
		// settle waits for its first requests.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		settle();
		return host;
	}

	/** Saves in an editor and waits for its toast (KJSCJ_EditNote posts with OkHttp itself). */
	static void save(Activity editor, String text) {
		// Counts toasts first; the loop ends as soon as any new toast appears. If none appears
		// within 500 rounds (at least 5 s of 10 ms sleeps), it returns without failing, and the
		// caller's toast assertion reports the problem.
		int toasts = ShadowToast.shownToastCount();
		((EditText) editor.findViewById(R.id.fxbj_editnote_nr)).setText(text);
		editor.findViewById(R.id.fxbj_editnote_saveBtn).performClick();
		// Both waits are needed: settle covers requests tracked in BaseRequest, while the sleep
		// gives an editor that posts on its own thread time to post its answer back. settle itself
		// fails if tracked requests never empty.
		for (int i = 0; i < 500 && ShadowToast.shownToastCount() == toasts; i++) {
			settle();
			sleep();
		}
	}

	/**
	 * Checks each top-level fragment's own tag first, then its child manager; deeper nesting is
	 * not searched. Returns null when nothing matches.
	 */
	static Fragment fragment(FragmentActivity screen, String tag) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (tag.equals(f.getTag())) return f;
			Fragment child = f.getChildFragmentManager().findFragmentByTag(tag);
			if (child != null) return child;
		}
		return null;
	}

	/**
	 * Sets the user locally only, with no server call: "5106" gives yh_id "5106" and session
	 * "s5106".
	 */
	static void login(String yhId) {
		UserBean user = new UserBean();
		user.setYh_id(yhId);
		user.setSessionID("s" + yhId);
		MyApplication.userInfo = user;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until every request the app sent has been answered. */
	static void settle() {
		// Each round idles first, so posted callbacks run and can send new requests before the
		// list is checked. After the list empties, one more idle runs the UI work posted by the
		// last answer. After 500 rounds (about 5 s of sleeping) the test fails.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (BaseRequest.getBaseRequests().isEmpty()) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			sleep();
		}
		fail("the server did not answer");
	}

	/**
	 * Wraps the interrupt in an unchecked exception, so settle and save need no throws clause.
	 */
	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- what the server keeps

	static JSONArray notes(String xjId, String yhId, int start, int end) throws Exception {
		// Example: notes("710101", "5106", 0, 10) posts
		// xj_id=710101&yh_id=5106&zy_id=7&start=0&end=10 and parses the answer as a JSON array of
		// rows.
		return new JSONArray(call("FXBJ_NoteList", "xj_id=" + xjId + "&yh_id=" + yhId + "&zy_id=7&start=" + start + "&end=" + end));
	}

	static JSONObject api(String name, String form) throws Exception {
		return new JSONObject(call(name, form));
	}

	private static String call(String name, String form) throws Exception {
		// setDoOutput(true) turns HttpURLConnection's request into a POST with the form as its
		// body. Values are written unchanged, so callers must URL-encode them, as
		// editANoteOnItsPage does.
		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.start() + "/api/" + name).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] b = new byte[4096];
			// Copies until read returns -1; with a non-empty buffer read never returns 0. The
			// bytes are decoded as UTF-8 only at the end, so a character split across two reads
			// stays whole.
			for (int n; (n = in.read(b)) > 0; ) body.write(b, 0, n);
		}
		return body.toString("UTF-8");
	}
}
