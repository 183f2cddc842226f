/*
 * Drives the Help and Account activities under Robolectric against the stub server that TestServer
 * starts once per class. Each test begins logged out by clearing the static session in
 * MyApplication. The account test signs up a fresh user through AccountSteps and checks the page
 * fills in from the session and the server. It then answers the avatar picker with a generated
 * image and waits for the upload to be reported on standard output.
 */
package com.example.zwjxt.hyzx;

import static com.example.zwjxt.hyzx.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account page with its avatar upload, and the help page. */
@RunWith(RobolectricTestRunner.class)
public class AccountPageTest {

	@BeforeClass
	public static void server() {
		// The server has to be running before any activity is built, because both pages request
		// data from it as they open.
		TestServer.start();
	}

	@Before
	public void loggedOut() {
		// The session lives in static fields that every test in the JVM shares, so it is cleared
		// here to stop a sign-in from an earlier test carrying over.
		MyApplication.userInfo = null;
		MyApplication.userAuth = null;
	}

	@Test
	public void helpLoadsItsPageFromTheServer() throws Exception {
		WebView web = Robolectric.buildActivity(Help.class).setup().get().findViewById(R.id.about_webview);
		// Robolectric's WebView records the URL instead of fetching it. The next line therefore
		// fetches the same URL directly to show that the server really serves the page.
		assertEquals(InterfaceUrl.URL_Help, shadowOf(web).getLastLoadedUrl());
		// The "\\A" delimiter makes Scanner return the whole stream as a single token.
		assertTrue(new Scanner(new URL(InterfaceUrl.URL_Help).openStream(), "UTF-8").useDelimiter("\\A").next().contains("帮助中心"));
	}

	@Test
	public void accountShowsTheUserAndUploadsThePickedAvatar() throws Exception {
		String account = signIn();
		Account page = Robolectric.buildActivity(Account.class).setup().get();
		ListView list = page.findViewById(R.id.memberAuth_listview);
		// The adapter is set only when the memberships answer arrives, so polling for it waits out
		// the round trip. A freshly registered user has no memberships, hence the count of 0
		// below.
		waitFor("memberships", () -> list.getAdapter() != null);
		assertEquals(account, ((TextView) page.findViewById(R.id.account_account)).getText().toString());
		// register() sends USERNAME as this prefix followed by the account name, so the page shows
		// exactly that.
		assertEquals("用户" + account, ((TextView) page.findViewById(R.id.account_userName)).getText().toString());
		assertEquals(0, list.getAdapter().getCount());

		page.findViewById(R.id.yhimg_icon).performClick();
		// The avatar tap starts a picker for result, and the test keeps that intent so it can
		// answer it below.
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri uri = Uri.parse("content://media/external/images/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 4x4 PNG is used so that the page can decode whatever it reads back from the
		// content URI.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// The upload reports its outcome by printing, so stdout is captured here. It is restored
		// in finally so that a timed-out wait does not leave later output captured.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
			waitFor("upload answer", () -> out.toString().contains("头像已上传"));
		} finally {
			System.setOut(old);
		}
	}
}
