/*
 * Hosts the finished-exam screen: onCreate sets the frame layout and header, then uses
 * FragmentHelper to put an MNKS_FinishedTopic for the intent's examID into content_frame. The back
 * control pops that helper's stack. startTimer and stopTimer let code holding this activity as a
 * CustomListener4Fragment show and stop a countdown in global_timer.
 */
package com.example.zwjxt.mnks.finished;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt._other.CustomListener4Fragment;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.TimerHelper;
import com.example.zwjxt.base.RootBaseFragmentActivity;

public class MNKS_Finished extends RootBaseFragmentActivity implements View.OnClickListener ,CustomListener4Fragment {

	FragmentHelper fragmentHelper;
	private TextView global_timer;
	TimerHelper timerHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		super.setHeaderName("已完成的模拟考试", this);

		fragmentHelper=new FragmentHelper(this);
		// getExtras() returns null when the intent carries no extras, and this line then throws; a
		// missing examID arrives as null.
		fragmentHelper.replace(R.id.content_frame, new MNKS_FinishedTopic(fragmentHelper,getIntent().getExtras().getString("examID")), getSupportFragmentManager());
		initUI();
	}

	private void initUI() {
		global_timer = (TextView) findViewById(R.id.global_timer);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.global_backLinear:
			fragmentHelper.pop(getSupportFragmentManager());
			break;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onProcessDialogControl() {

	}
	@Override
	public void showProcessDialog(String s) {

	}

	@Override
	public TimerHelper startTimer() {
		global_timer.setVisibility(View.VISIBLE);
		// Each call replaces timerHelper with a fresh 120 countdown, so stopTimer reaches only the
		// latest one.
		timerHelper = new TimerHelper(global_timer);
		timerHelper.timedown(120);
		return timerHelper;
	}
	@Override
	public void stopTimer() {
		// Guards a stopTimer call that comes before any startTimer.
		if(timerHelper != null) {
			timerHelper.stop();
		}
	}
}
