/*
 * Checks that AsyncHttpPost reports through RequestResultCallback. A request to the stub server
 * delivers the body on the main looper, and the request is then no longer in BaseRequest's list. A
 * request to a closed port reaches onFail with an IOException. The post helper runs the request on
 * DefaultThreadPool and registers it the way the app's callers do. It then polls the main looper
 * until a callback has recorded a result.
 */
package com.example.zwjxt.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.utils.RequestParameter;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpPostTest {

	/**
	 * Callbacks append here; JUnit makes a new instance per test, so each test starts with an
	 * empty list.
	 */
	private final List<Object> results = new ArrayList<>();
	private boolean onMainThread;

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void bodyArrivesOnMainThread() throws Exception {
		List<RequestParameter> params = new ArrayList<>();
		params.add(new RequestParameter("type", "执考"));
		AsyncHttpPost post = post(InterfaceUrl.URL_getProfession, params);
		assertTrue(results.get(0) instanceof String);
		// The profession endpoint answers with a JSON array of objects.
		assertTrue(((String) results.get(0)).trim().startsWith("[{"));
		assertTrue(onMainThread);
		// The request was added to the shared list after being executed; once done it must be
		// gone.
		assertFalse(BaseRequest.getBaseRequests().contains(post));
	}

	@Test
	public void refusedConnectionReachesOnFail() throws Exception {
		int port;
		// The socket is closed at once, leaving a port nothing listens on, so the connection is
		// refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		post("http://localhost:" + port + "/api/getProfession", new ArrayList<RequestParameter>());
		assertEquals(1, results.size());
		// A single entry shows onFail ran once and onSuccess not at all.
		assertTrue(results.get(0) instanceof java.io.IOException);
	}

	/** Issues the request as the app's callers do and waits for its callback on the main looper. */
	private AsyncHttpPost post(String url, List<RequestParameter> params) throws InterruptedException {
		AsyncHttpPost post = new AsyncHttpPost(url, params, new RequestResultCallback() {
			@Override
			public void onSuccess(String result) {
				// Records whether the success callback ran on the main looper's thread.
				onMainThread = Looper.myLooper() == Looper.getMainLooper();
				results.add(result);
			}

			@Override
			public void onFail(Exception e) {
				results.add(e);
			}
		});
		DefaultThreadPool.getInstance().execute(post);
		BaseRequest.getBaseRequests().add(post);
		// Up to 200 waits of 25 ms, about 5 seconds; each idles the main looper so a callback
		// posted there can run, and the loop stops at the first result.
		for (int i = 0; i < 200 && results.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return post;
	}
}
