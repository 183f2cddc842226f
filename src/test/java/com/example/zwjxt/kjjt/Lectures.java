package com.example.zwjxt.kjjt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.zwjxt.GetAuth;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.KJJT_Bean;
import com.example.zwjxt.bean.MemberBean;
import com.example.zwjxt.bean.UserBean;
import com.example.zwjxt.network.BaseRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Shared steps of the lecture tests: the stub server, its audio files for the MediaPlayer shadow, sign-in state. */
final class Lectures {
	/** Length the MediaPlayer shadow gives the served chapter audio (the files are 15 s of silence). */
	static final int AUDIO_MS = 15000;

	private Lectures() {
	}

	/** Lets the app's requests reach the stub server and their callbacks run on the main looper. */
	static void awaitNet() {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (BaseRequest.getBaseRequests().isEmpty()) return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new AssertionError("requests still open: " + BaseRequest.getBaseRequests());
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Makes the MediaPlayer shadow accept each chapter audio file that the stub server really serves. */
	static void serveAudio() throws Exception {
		for (int n = 1; n <= 3; n++) {
			String url = TestServer.start() + "/files/img/jt" + n + ".m4a";
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			if (c.getResponseCode() == 200 && c.getContentLength() > 0 && "audio/mp4".equals(c.getContentType())) {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(AUDIO_MS, 0));
			}
			c.disconnect();
		}
	}

	/** POSTs form fields to the stub server as the app does; returns the body. */
	static String post(String name, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.start() + "/api/" + name).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			return buf.toString("UTF-8");
		}
	}

	/** A lecture of profession 7 as the course list gives it. */
	static KJJT_Bean lecture(String jtId) throws Exception {
		JSONArray rows = new JSONObject(post("getJT", "zy_id=7")).getJSONArray("rows");
		for (int i = 0; i < rows.length(); i++) {
			if (jtId.equals(rows.getJSONObject(i).getString("JT_ID"))) {
				KJJT_Bean bean = new KJJT_Bean();
				bean.JsonToField(rows.getJSONObject(i));
				return bean;
			}
		}
		throw new AssertionError("no lecture " + jtId);
	}

	/** Signed in as login leaves it: the user and the lectures bought. */
	static void login(String yhId, String... bought) {
		MyApplication.userInfo = new UserBean();
		MyApplication.userInfo.setYh_id(yhId);
		MyApplication.userInfo.setUsername("听课人" + yhId);
		MyApplication.userInfo.setYh_img("3");
		MyApplication.profession_id = "7";
		MyApplication.userAuth = new MemberBean();
		List<KJJT_Bean> jtList = new ArrayList<>();
		for (String id : bought) {
			KJJT_Bean jt = new KJJT_Bean();
			jt.setJT_ID(id);
			jtList.add(jt);
		}
		MyApplication.userAuth.setJtAuthList(jtList);
	}

	static void logout() {
		BaseRequest.getBaseRequests().clear(); // requests that an earlier test left unanswered
		MyApplication.userInfo = null;
		MyApplication.userAuth = null;
		GetAuth.jtauthType = GetAuth.JtAuth.NO_LOGIN;
	}

	/** Opens the player as a course row does, and waits for its chapter list. */
	static ActivityController<KJJT_Vedio> open(String jtId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KJJT_Vedio.class);
		intent.putExtra("kjjt_bean", lecture(jtId));
		ActivityController<KJJT_Vedio> c = Robolectric.buildActivity(KJJT_Vedio.class, intent).setup();
		awaitNet();
		idleFor(300);
		awaitNet();
		return c;
	}
}
