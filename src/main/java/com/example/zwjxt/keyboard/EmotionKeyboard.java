/*
 * Switches an input field between the soft keyboard and an emotion panel. The constructor hides
 * the panel at first. The button opens the panel after hiding the keyboard, or closes it and
 * brings the keyboard back. Lifting a finger on the text field also closes an open panel.
 * interceptBackPress lets the owner close the panel on back without reopening the keyboard.
 */
package com.example.zwjxt.keyboard;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 输入框的表情键盘：表情按钮在软键盘和表情面板(dialog_input的kview_pager)之间切换，
 * 点输入框回到软键盘。面板开着时返回键先关面板(interceptBackPress)。
 */
public class EmotionKeyboard {

	private EditText mEditText;
	private View mEmotionLayout;
	private InputMethodManager mInputManager;

	public EmotionKeyboard(EditText editText, View emotionLayout, View emotionButton) {
		mEditText = editText;
		mEmotionLayout = emotionLayout;
		mInputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		mEmotionLayout.setVisibility(View.GONE);
		emotionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEmotionLayout.getVisibility() == View.VISIBLE) {
					hideEmotionLayout(true);
				} else {
					// Hides the keyboard first so the panel takes its place instead of appearing
					// along with it.
					mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
					mEmotionLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		mEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout.getVisibility() == View.VISIBLE) {
					hideEmotionLayout(true);
				}
				// Returns false so the EditText still handles the touch itself, placing the cursor
				// and taking focus.
				return false;
			}
		});
	}

	/** 表情面板开着时关掉它并返回true(返回键已处理)，否则返回false。 */
	public boolean interceptBackPress() {
		if (mEmotionLayout.getVisibility() == View.VISIBLE) {
			hideEmotionLayout(false);
			return true;
		}
		return false;
	}

	private void hideEmotionLayout(boolean showSoftInput) {
		mEmotionLayout.setVisibility(View.GONE);
		if (showSoftInput) {
			// Focus is requested before showSoftInput, because the keyboard is shown for the
			// focused view.
			mEditText.requestFocus();
			mInputManager.showSoftInput(mEditText, 0);
		}
	}
}
