/*
 * Builds a progress dialog entirely in code, a spinner followed by one line of text, which an
 * outside touch cannot dismiss; setText swaps the message while it is shown.
 */
package com.example.zwjxt._ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中提示框：转圈加一行文字。dismiss()可在任意线程调用(Dialog自行转到主线程)。
 */
public class LoadingDialog extends Dialog {

	private TextView loading_text;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		// 16 dp converted to pixels (density 2.0 gives 32 px), used around the box and between the
		// spinner and the text.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		loading_text = new TextView(context);
		loading_text.setPadding(padding, 0, 0, 0);
		loading_text.setText("正在加载...");
		layout.addView(loading_text);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Changes the TextView directly, so call it on the UI thread.
	 */
	public void setText(String text) {
		loading_text.setText(text);
	}
}
