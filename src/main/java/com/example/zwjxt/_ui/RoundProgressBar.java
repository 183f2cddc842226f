/*
 * Draws a circular progress indicator whose fields are set through setters, each of which
 * schedules a redraw. onDraw paints the grey track first, then the progress arc clockwise from the
 * top.
 */
package com.example.zwjxt._ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 圆环进度条：灰色底环上按progress/max画出进度弧。
 * style为STROKE(0)时只画圆环，FILL(1)时画扇形。
 */
public class RoundProgressBar extends View {

	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int style = STROKE;
	private int max = 100;
	private int progress;
	private float roundWidth = 5;
	private int roundColor = Color.LTGRAY;
	private int roundProgressColor = Color.parseColor("#FF7043");

	public RoundProgressBar(Context context) {
		super(context);
	}

	public void setStyle(int style) {
		this.style = style;
		// postInvalidate lets these setters be called from a background thread.
		postInvalidate();
	}

	public void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
		postInvalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Uses the smaller side, so in a non-square view the ring sits in the top-left square.
		float center = Math.min(getWidth(), getHeight()) / 2f;
		// Pulls the radius in by half the stroke so that the stroke stays inside the view.
		float radius = center - roundWidth / 2;
		// 底环
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(center, center, radius, paint);
		// 进度
		if (max <= 0 || progress <= 0) {
			return;
		}
		paint.setColor(roundProgressColor);
		oval.set(center - radius, center - radius, center + radius, center + radius);
		// Progress is clamped to max: 25 of 100 sweeps 90°, and 150 of 100 sweeps the full 360°,
		// starting at −90° (12 o'clock).
		float sweep = 360f * Math.min(progress, max) / max;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawArc(oval, -90, sweep, true, paint);
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}
	}
}
