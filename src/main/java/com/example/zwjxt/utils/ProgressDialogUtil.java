/*
 * Wraps one ProgressDialog per instance, created on first show and reused after that.
 */
package com.example.zwjxt.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载数据时的进度框
 */
public class ProgressDialogUtil {

	private Context context;
	private ProgressDialog progressDialog;

	public ProgressDialogUtil(Context context) {
		this.context = context;
	}

	public void showLoadDataProgress() {
		showLoadDataProgress("正在加载数据...");
	}

	public void showLoadDataProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			// Only outside touches are blocked; the back key can still cancel the dialog.
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// The message is set on every call, so the reused dialog shows the latest text.
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void dismiss() {
		// Calling dismiss before any show does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
