package com.example.zwjxt.ztzc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.zwjxt.R;
import com.example.zwjxt.TestServer;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.LNZT_units;
import com.example.zwjxt.bean.TopicGroupBean;
import com.example.zwjxt.bean.UserBean;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Steps the exam tests share (past papers, sprint, pre-exam mock). */
public final class ExamSteps {
	private ExamSteps() {
	}

	/** Runs the main looper while the stub server answers, until cond holds. */
	public static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what + " (last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
	}

	/** Taps the row at this flat position of an expanded list (group 0 is 0, its first unit 1). */
	public static void tapRow(ExpandableListView list, int flatPosition) {
		list.performItemClick(null, flatPosition, flatPosition);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The option groups of one question page, one per question, in order. */
	public static List<RadioGroup> questions(View page) {
		List<RadioGroup> out = new ArrayList<>();
		ViewGroup content = (ViewGroup) ((ViewGroup) page).getChildAt(0);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof RadioGroup)
				out.add((RadioGroup) content.getChildAt(i));
		}
		return out;
	}

	/** Picks option number option (from 0) of question number question (from 0) on the page. */
	public static void pick(View page, int question, int option) {
		questions(page).get(question).getChildAt(option).performClick();
	}

	/** On a topic page, other keys and a held back key's repeats neither leave it nor open a dialog. */
	public static void onlyBackLeaves(FragmentActivity container, Fragment topic) {
		android.app.Dialog shown = ShadowDialog.getLatestDialog();
		container.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		container.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		assertSame(shown, ShadowDialog.getLatestDialog());
		assertSame(topic, container.getSupportFragmentManager().findFragmentById(R.id.content_frame));
	}

	/**
	 * With no network, the sprint or pre-exam container (container) and its result screen
	 * (resultContainer) close their loading dialog and say so: for the sets, for a topic of the
	 * answer grid and for saving the wrong answers.
	 */
	public static void failuresAreShown(Class<? extends Activity> container, Class<? extends Activity> resultContainer) throws Exception {
		MyApplication.profession_id = "7";
		TestServer.offline("KQCC_getAllExamSprintByZyid", "KQCC_getExamSprintTopicByTopicIndex", "ZTZC_collectErrorTopic");
		try {
			Robolectric.buildActivity(container).setup();
			waitFor("sets failure", () -> "题目加载失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());

			ShadowToast.reset();
			LNZT_units unit = new LNZT_units();
			unit.setZTDY_ID("1");
			Intent in = new Intent(RuntimeEnvironment.getApplication(), resultContainer)
					.putExtra("topicList", new ArrayList<TopicGroupBean>()).putExtra("topicCount", 1).putExtra("ztdy", unit);
			Activity result = Robolectric.buildActivity(resultContainer, in).setup().get();
			((GridView) result.findViewById(R.id.ztzc_datika_gridview)).performItemClick(null, 0, 0);
			waitFor("topic failure", () -> "题目加载失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			MyApplication.userInfo = new UserBean();
			MyApplication.userInfo.setYh_id("1");
			result.findViewById(R.id.mnks_topic_result_collectErrorTopic).performClick();
			waitFor("save failure", () -> "错题收藏失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			TestServer.offline();
		}
	}
}
