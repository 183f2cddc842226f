/*
 * Adds a filled circle over the right padding, drawn after the standard radio button and text;
 * both setters force a redraw.
 */
package com.example.zwjxt._ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RadioButton;

/**
 * 答案选项：setRight标记该项是否为正确答案，inv(true)后在右侧画出对错标记(绿色为对，红色为错)。
 */
public class RadioWithImage extends RadioButton {

	private boolean right;
	private boolean showMark;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RadioWithImage(Context context) {
		super(context);
	}

	public void setRight(boolean right) {
		this.right = right;
		invalidate();
	}

	public void inv(boolean showMark) {
		this.showMark = showMark;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showMark) {
			float r = getTextSize() / 2;
			paint.setColor(right ? Color.rgb(0x2e, 0x9d, 0x4a) : Color.rgb(0xd9, 0x35, 0x35));
			// Example: width 600, right padding 40 and text size 32 give r = 16 and a centre x of
			// 600 − 20 − 16 = 564, vertically centred.
			canvas.drawCircle(getWidth() - getPaddingRight() / 2f - r, getHeight() / 2f, r, paint);
		}
	}
}
