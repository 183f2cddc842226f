/*
 * A ViewPager that consumes no touches, since both touch callbacks return false; pages change only
 * when code calls setCurrentItem.
 */
package com.example.zwjxt.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 表情键盘的页面容器(dialog_input的kview_pager)：不能左右滑动，只由代码setCurrentItem换页。
 */
public class NoHorizontalScrollerViewPager extends ViewPager {

	public NoHorizontalScrollerViewPager(Context context) {
		super(context);
	}

	public NoHorizontalScrollerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting leaves touches for the page's child views.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
