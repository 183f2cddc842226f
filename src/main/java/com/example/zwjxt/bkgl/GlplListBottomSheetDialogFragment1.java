/*
 * Comment panel variant whose arguments carry no keyboard_height, so getInt yields 0 and the
 * window resizes with the keyboard; the title first shows the count the caller passed.
 */
package com.example.zwjxt.bkgl;

import android.os.Bundle;
import android.view.View;

/**
 * BKGL_Content_HTML的评论面板：标题先显示攻略带来的评论数；键盘高度未知，窗口随键盘缩放。
 */
public class GlplListBottomSheetDialogFragment1 extends GlplListBottomSheetDialogFragment {

	public static GlplListBottomSheetDialogFragment1 newInstance(String gl_id, String saidCount) {
		Bundle args = new Bundle();
		args.putString("gl_id", gl_id);
		args.putString("said_count", saidCount);
		GlplListBottomSheetDialogFragment1 fragment = new GlplListBottomSheetDialogFragment1();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initView(View v) {
		super.initView(v);
		// Overrides the parent's setTitle(null); refresh replaces it once the list loads.
		setTitle(getArguments().getString("said_count"));
	}
}
