package com.example.zwjxt.zjlx;

import static com.example.zwjxt.hyzx.AccountSteps.post;
import static com.example.zwjxt.hyzx.AccountSteps.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.GetAuth;
import com.example.zwjxt.R;
import com.example.zwjxt._ui.RadioWithImage;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.hyzx.AccountSteps;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Steps the chapter-practice tests share. */
final class PracticeSteps {
	static final String SECTION = "第一节 生命体征的评估";

	private PracticeSteps() {
	}

	/** Nobody signed in, profession 7 chosen. */
	static void guest() {
		MyApplication.userInfo = null;
		MyApplication.userAuth = null;
		MyApplication.profession_id = "7";
		GetAuth.authType = GetAuth.Auth.NO_LOGIN;
	}

	/** The practice list of the home screen's menu, its tree loaded. */
	static ZJLX_Container openTree() throws InterruptedException {
		ZJLX_Container host = Robolectric.buildActivity(ZJLX_Container.class).setup().get();
		ExpandableListView tree = host.findViewById(R.id.zjlx_expand);
		waitFor("chapter tree", () -> tree.getExpandableListAdapter() != null && tree.getChildCount() > 0);
		return host;
	}

	/** The row of the tree showing text. */
	static View row(ZJLX_Container host, String text) {
		ExpandableListView tree = host.findViewById(R.id.zjlx_expand);
		for (int i = 0; i < tree.getChildCount(); i++) {
			if (hasText(tree.getChildAt(i), text))
				return tree.getChildAt(i);
		}
		throw new AssertionError("no row " + text);
	}

	/** The texts of every row of the expanded tree, as its adapter draws them, in order. */
	static List<String> rows(ExpandableListView tree) {
		android.widget.ExpandableListAdapter a = tree.getExpandableListAdapter();
		List<String> out = new ArrayList<>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			out.add(text(a.getGroupView(g, true, null, tree)));
			for (int c = 0; c < a.getChildrenCount(g); c++)
				out.add(text(a.getChildView(g, c, false, null, tree)));
		}
		return out;
	}

	private static String text(View row) {
		return row instanceof TextView ? ((TextView) row).getText().toString() : text(((ViewGroup) row).getChildAt(0));
	}

	private static boolean hasText(View v, String text) {
		if (v instanceof TextView)
			return text.contentEquals(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (hasText(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	static Fragment top(ZJLX_Container host) {
		return host.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Taps the section in the tree and waits for its first groups. */
	static ZJLX_Topic openSection(ZJLX_Container host, String section) throws InterruptedException {
		row(host, section).performClick();
		idle();
		ZJLX_Topic topic = (ZJLX_Topic) top(host);
		waitFor("question groups", () -> topic.list != null && topic.list.size() > 0);
		return topic;
	}

	static ViewPager pager(ZJLX_Container host) {
		return host.findViewById(R.id.zjlx_topic_ViewPager);
	}

	static ZJLX_Topic_Details page(ZJLX_Topic topic, int index) {
		return (ZJLX_Topic_Details) topic.manager.getActivity(index + "");
	}

	/** Children of a page's question area: stem, options, answer/explanation block, per question. */
	static ViewGroup content(ZJLX_Topic_Details page) {
		return page.findViewById(R.id.zjlx_topic_content);
	}

	static List<RadioGroup> questions(ZJLX_Topic_Details page) {
		List<RadioGroup> out = new ArrayList<>();
		for (int i = 0; i < content(page).getChildCount(); i++)
			if (content(page).getChildAt(i) instanceof RadioGroup)
				out.add((RadioGroup) content(page).getChildAt(i));
		return out;
	}

	/** Picks option (from 0) of question (from 0) on the page. */
	static void pick(ZJLX_Topic_Details page, int question, int option) {
		questions(page).get(question).getChildAt(option).performClick();
		idle();
	}

	/** Index of the right option of question (from 0) on the page. */
	static int right(ZJLX_Topic_Details page, int question, ZJLX_Topic topic, int index) {
		com.example.zwjxt.bean.TopicBean t = topic.list.get(index).getTopicList().get(question);
		for (int i = 0; i < t.getOptionsList().size(); i++)
			if (t.getOptionsList().get(i).getXX_ID().equals(t.getTM_RIGHT_XXID()))
				return i;
		throw new AssertionError();
	}

	/** How RadioWithImage marks an option: null unmarked, true right, false wrong. */
	static Boolean mark(View option) throws Exception {
		Field show = RadioWithImage.class.getDeclaredField("showMark");
		Field right = RadioWithImage.class.getDeclaredField("right");
		show.setAccessible(true);
		right.setAccessible(true);
		return show.getBoolean(option) ? (Boolean) right.getBoolean(option) : null;
	}

	/** Drags the pager on past its current page, which does not move it (the last loaded page). */
	static void dragOn(ZJLX_Container host) {
		ViewPager pager = pager(host);
		pager.beginFakeDrag();
		for (int i = 0; i < 4; i++)
			pager.fakeDragBy(-60);
		pager.endFakeDrag();
		idle();
	}

	/** The text of the latest dialog's message, and a tap on its OK. */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.dialog_content)).getText().toString() : null;
	}

	static void dialogOk() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		idle();
	}

	/** A signed-in member of profession 7: points bought (paid in test code only), a month of VIP. */
	static void member() throws Exception {
		String account = AccountSteps.signIn();
		String yh = MyApplication.userInfo.getYh_id();
		String num = post("Pay_getOrder", "order.yh_id", yh, "order.count", "30", "order.amount", "30").getString("num");
		post("PayForUploadServiceCheck", "num", num);
		post("PayJfForMember", "yh_id", yh, "zy_id", "7", "month", "1");
		AccountSteps.login(account, "pw123");
	}

	/** The prompt ZJLX_Topic shows as a RootBaseDialog (tag "upgrade") on its child fragments. */
	static String fragmentDialogText(ZJLX_Container host) {
		idle();
		androidx.fragment.app.DialogFragment d = (androidx.fragment.app.DialogFragment) top(host).getChildFragmentManager()
				.findFragmentByTag("upgrade");
		return ((TextView) d.getDialog().findViewById(R.id.dialog_content)).getText().toString();
	}

	static void fragmentDialogOk(ZJLX_Container host) {
		androidx.fragment.app.DialogFragment d = (androidx.fragment.app.DialogFragment) top(host).getChildFragmentManager()
				.findFragmentByTag("upgrade");
		d.getDialog().findViewById(R.id.dialog_ok).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
