package com.example.zwjxt.ztzc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;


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
}
