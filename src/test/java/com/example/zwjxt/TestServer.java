package com.example.zwjxt;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import okhttp3.OkHttpClient;
import stubserver.StubServer;

/**
 * Shared test helper. start(): the stub server, once per JVM, with the system property zwjxt.server
 * pointing at it; call it before any app class reads ApplicationGlobal (in @BeforeClass or a static
 * block of every test class). fixLocalActivityManager(): the SDK-35 host fix for
 * LocalActivityManager.startActivity under Robolectric; call it (in @Before) in tests whose screens
 * host activities in a LocalActivityManager. offline(names): the app's requests to those endpoints fail
 * with an IOException, as with no network; offline() with none brings the network back.
 */
public final class TestServer {

	private TestServer() {
	}

	/** Base URL of the stub server. The property, not a static field, marks it started, since each Robolectric sandbox loads this class anew. */
	public static synchronized String start() {
		String url = System.getProperty("zwjxt.server");
		if (url == null) {
			try {
				url = "http://localhost:" + StubServer.start(0).port();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("zwjxt.server", url);
		}
		return url;
	}

	/** Sets the sdksandbox flag sandbox_activity_sdk_based_context to false (host side only). */
	public static void fixLocalActivityManager() {
		try {
			Class<?> fake = Class.forName("com.android.sdksandbox.flags.FakeFeatureFlagsImpl");
			Object flags = fake.getConstructor().newInstance();
			Method setFlag = fake.getMethod("setFlag", String.class, boolean.class);
			setFlag.invoke(flags, "com.android.sdksandbox.flags.sandbox_activity_sdk_based_context", false);
			Field field = Class.forName("com.android.sdksandbox.flags.Flags").getDeclaredField("FEATURE_FLAGS");
			field.setAccessible(true);
			field.set(null, flags);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Requests of AsyncHttpPost to "/api/" + any of names fail as with no network; with no names, all go through again. */
	public static void offline(final String... names) {
		OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
			for (String name : names) {
				if (chain.request().url().encodedPath().equals("/api/" + name)) {
					throw new IOException("offline: " + name);
				}
			}
			return chain.proceed(chain.request());
		}).build();
		try {
			Field field = Class.forName("com.example.zwjxt.network.AsyncHttpPost").getDeclaredField("client");
			field.setAccessible(true);
			field.set(null, client);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
