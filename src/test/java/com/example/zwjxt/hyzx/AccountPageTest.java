package com.example.zwjxt.hyzx;

import static com.example.zwjxt.hyzx.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.CheckAppVersion;
import com.example.zwjxt.utils.MD5;
import com.example.zwjxt.utils.SharedPrenfenceUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The member-centre hub (HYZX_Main), the account page with its avatar upload, and the profile edit. */
@RunWith(RobolectricTestRunner.class)
public class AccountPageTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Before
	public void loggedOut() {
		MyApplication.userInfo = null;
		MyApplication.userAuth = null;
	}

	private static Activity hub() {
		Activity hub = Robolectric.buildActivity(HYZX_Container.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return hub;
	}

	private static Class<?> tap(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent it = shadowOf(a).getNextStartedActivity();
		return it == null ? null : shadowOf(it).getIntentClass();
	}

	@Test
	public void hubOpensItsPagesAndAsksForLoginFirst() throws Exception {
		Activity hub = hub();
		assertEquals(About.class, tap(hub, R.id.hyzx_about));
		assertEquals(Help.class, tap(hub, R.id.hyzx_help));
		// logged out: account and member entries offer the login
		Fragment main = ((androidx.fragment.app.FragmentActivity) hub).getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertNull(tap(hub, R.id.hyzx_member));
		DialogFragment ask = (DialogFragment) main.getChildFragmentManager().findFragmentByTag("upgrade");
		assertEquals("登录后才可以查看会员信息，是否现在登录？", ((TextView) ask.getView().findViewById(R.id.dialog_content)).getText());
		ask.getView().findViewById(R.id.dialog_ok).performClick();
		assertEquals(Login.class, shadowOf(shadowOf(hub).getNextStartedActivityForResult().intent).getIntentClass());
		// the server's version differs from this build's: the upgrade row opens UpgradeApp
		CheckAppVersion.getAppVersionInfo(new Handler(Looper.getMainLooper()));
		waitFor("version", () -> hub.findViewById(R.id.hyzx_haveNewVersion).getVisibility() == View.VISIBLE);
		assertEquals(UpgradeApp.class, tap(hub, R.id.hyzx_upgradApp));
		// the switch callback flips the saved mode each time
		((HYZX_Main) main).OnChanged(true);
		assertEquals("0", new SharedPrenfenceUtil(hub).getStringValue("night_mode", ""));
		((HYZX_Main) main).OnChanged(true);
		assertEquals("1", new SharedPrenfenceUtil(hub).getStringValue("night_mode", ""));

		signIn();
		assertEquals(Account.class, tap(hub, R.id.hyzx_account));
		assertEquals(MemberBD.class, tap(hub, R.id.hyzx_member));
	}

	@Test
	public void helpLoadsItsPageFromTheServer() throws Exception {
		WebView web = Robolectric.buildActivity(Help.class).setup().get().findViewById(R.id.about_webview);
		assertEquals(InterfaceUrl.URL_Help, shadowOf(web).getLastLoadedUrl());
		assertTrue(new Scanner(new URL(InterfaceUrl.URL_Help).openStream(), "UTF-8").useDelimiter("\\A").next().contains("帮助中心"));
	}

	@Test
	public void accountShowsTheUserAndUploadsThePickedAvatar() throws Exception {
		String account = signIn();
		Account page = Robolectric.buildActivity(Account.class).setup().get();
		ListView list = page.findViewById(R.id.memberAuth_listview);
		waitFor("memberships", () -> list.getAdapter() != null);
		assertEquals(account, ((TextView) page.findViewById(R.id.account_account)).getText().toString());
		assertEquals("用户" + account, ((TextView) page.findViewById(R.id.account_userName)).getText().toString());
		assertEquals(0, list.getAdapter().getCount());

		page.findViewById(R.id.yhimg_icon).performClick();
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri uri = Uri.parse("content://media/external/images/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
			waitFor("upload answer", () -> out.toString().contains("头像已上传"));
		} finally {
			System.setOut(old);
		}
	}

	@Test
	public void profileEditSavesNameAndAvatar() throws Exception {
		String account = signIn();
		Update_yhimg_name1 edit = Robolectric.buildActivity(Update_yhimg_name1.class).setup().get();
		((EditText) edit.findViewById(R.id.update_username)).setText("新昵称");
		((android.view.ViewGroup) edit.findViewById(R.id.update_yhimg_list)).getChildAt(4).performClick();
		edit.findViewById(R.id.update_saveBtn).performClick();
		waitFor("saved", edit::isFinishing);
		assertEquals(3, shadowOf(edit).getResultCode());
		assertEquals("新昵称", shadowOf(edit).getResultIntent().getStringExtra("new_name"));
		assertEquals("4", MyApplication.userInfo.getYh_img());
		JSONObject again = post("Login", "user.ACCOUNT", account, "user.PASSWORD", MD5.Md5("pw123"));
		assertEquals("新昵称", again.getString("username"));
		assertEquals("4", again.getString("yh_img"));
	}
}
