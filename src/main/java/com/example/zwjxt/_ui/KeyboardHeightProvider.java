/*
 * Reports how tall the soft keyboard is by watching an invisible popup that the keyboard resizes.
 * Each layout pass of the popup recomputes the height. start() shows the popup and takes a first
 * reading, and callers then poll getKeyboardHeight().
 */
package com.example.zwjxt._ui;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 软键盘高度：start()在窗口底部放一个不可见、高度铺满、随键盘缩放的PopupWindow，
 * 键盘高度 = 屏幕高度 - 它可见区域的底边。close()后不再测量。
 */
public class KeyboardHeightProvider extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

	private Activity activity;
	private View popupView;
	private int keyboardHeight;

	public KeyboardHeightProvider(Activity activity) {
		super(activity);
		this.activity = activity;
		popupView = new View(activity);
		setContentView(popupView);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// Zero width keeps the popup from covering any content, while full height lets the resize
		// expose where the keyboard begins.
		setWidth(0);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(0));
		popupView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	/**
	 * 开始监听；立即按当前窗口测一次。
	 */
	public void start() {
		View parent = activity.getWindow().getDecorView();
		// showAtLocation needs an attached window; before that the popup stays hidden and only the
		// reading below runs.
		if (!isShowing() && parent.getWindowToken() != null) {
			showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
		}
		onGlobalLayout();
	}

	public int getKeyboardHeight() {
		return keyboardHeight;
	}

	public void close() {
		popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		dismiss();
	}

	@Override
	public void onGlobalLayout() {
		Rect rect = new Rect();
		popupView.getWindowVisibleDisplayFrame(rect);
		int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		// Example: a 1920 px screen with a visible-frame bottom of 1200 gives 720; a frame bottom
		// of 0 means no frame yet and gives 0.
		keyboardHeight = rect.bottom > 0 ? Math.max(0, screenHeight - rect.bottom) : 0;
	}
}
