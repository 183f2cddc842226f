/*
 * Hosts the screen for an unfinished mock exam. On create it loads the content_frame layout and
 * sets the header. It then uses a FragmentHelper to place an MNKS_UnFinishTopic fragment, built
 * from the "examID" intent extra, into that frame. As the fragment's CustomListener4Fragment, it
 * shows the global_timer view and starts a TimerHelper countdown on request, and stops it later. A
 * click on the header's back area pops the fragment stack.
 */
package com.example.zwjxt.mnks.unfinish;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt._other.CustomListener4Fragment;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.TimerHelper;
import com.example.zwjxt.base.RootBaseFragmentActivity;

public class MNKS_UnFinish extends RootBaseFragmentActivity implements
		View.OnClickListener, CustomListener4Fragment {
	FragmentHelper fh;
	private TextView global_timer;
	TimerHelper th;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		setHeaderName("正在模拟考试", this);
		fh = new FragmentHelper(MNKS_UnFinish.this);
		// The launching intent must carry extras with "examID", because a null bundle would throw
		// here. The fragment receives this same helper instance.
		fh.replace(R.id.content_frame, new MNKS_UnFinishTopic(fh,getIntent().getExtras().getString("examID")),getSupportFragmentManager());
		// Runs after setContentView so that findViewById can resolve global_timer, which
		// startTimer later depends on.
		initUI();
	}

	private void initUI() {
		global_timer = (TextView) findViewById(R.id.global_timer);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.global_backLinear){
			fh.pop(getSupportFragmentManager());
		}
	}

	@Override
	public void onProcessDialogControl() {
		
	}

	@Override
	public void showProcessDialog(String text) {
		
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public TimerHelper startTimer() {
		System.out.println("开始计时");
		global_timer.setVisibility(View.VISIBLE);
		// Each call creates a new TimerHelper and overwrites th, so stopTimer only reaches the
		// most recent one.
		th = new TimerHelper(global_timer);
		th.timedown(120);
		return th;
	}

	@Override
	public void stopTimer() {
		System.out.println("停止计时");
		if(th!=null)
			th.stop();
	}
}
