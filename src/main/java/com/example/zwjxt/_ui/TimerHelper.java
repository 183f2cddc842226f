/*
 * Drives a one-second Handler loop on the main looper that writes the current seconds to the
 * TextView. start() cancels any earlier loop first, so only one tick chain runs at a time.
 */
package com.example.zwjxt._ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * 标题栏计时(global_timer)，每秒刷新一次，格式 时:分:秒。
 * timedown(分钟)倒计时到0为止；timeUp()从0开始正计时；stop()停止。
 */
public class TimerHelper {

	private TextView timerView;
	private Handler handler = new Handler(Looper.getMainLooper());
	private int seconds;
	private int step;

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			show();
			// A countdown stops after showing 00:00:00; counting up never stops on its own.
			if (step > 0 || seconds > 0) {
				seconds += step;
				handler.postDelayed(this, 1000);
			}
		}
	};

	public TimerHelper(TextView timerView) {
		this.timerView = timerView;
	}

	/** 考试时长，单位分钟，如120为两小时 */
	public void timedown(int minutes) {
		start(minutes * 60, -1);
	}

	public void timeUp() {
		start(0, 1);
	}

	public void stop() {
		handler.removeCallbacks(tick);
	}

	private void start(int seconds, int step) {
		stop();
		this.seconds = seconds;
		this.step = step;
		handler.post(tick);
	}

	private void show() {
		// Hours are not wrapped: 3725 s shows 01:02:05, and 100 hours shows 100:00:00.
		timerView.setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
	}
}
