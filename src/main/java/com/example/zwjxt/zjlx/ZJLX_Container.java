/*
 * Hosts the chapter-practice screen. It puts either the chapter list or, when the launching intent
 * carries a minutia, the question view into content_frame. Back-key presses, header back clicks
 * and onExitFragment calls all go through pop(). Fragments call back through
 * CustomListener4Fragment to show or dismiss the progress dialog, start and stop the header timer,
 * and flag whether leaving should first ask them to show a dialog. isShowDialog and
 * fragmentExitListener hold that shared state.
 */
package com.example.zwjxt.zjlx;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.zwjxt.R;
import com.example.zwjxt._other.CustomListener4Fragment;
import com.example.zwjxt._other.FragmentExitListener;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.TimerHelper;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.bean.FXBJ_Minutia;

public class ZJLX_Container extends RootBaseFragmentActivity implements
		View.OnClickListener, CustomListener4Fragment,FragmentExitListener {
	
	FragmentHelper fragmentHelper;
	
	private FragmentExitListener fragmentExitListener;
	
	boolean isShowDialog = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
        
		setHeaderName("章节练习", this);
        fragmentHelper = new FragmentHelper(this);
        // Read before the first fragment is built so ZJLX_Topic receives it; without a "minutia"
        // extra the chapter list comes first.
        minutia = (FXBJ_Minutia) getIntent().getSerializableExtra("minutia");
		fragmentHelper.replace(R.id.content_frame, minutia == null ? new ZJLX_List(fragmentHelper) : new ZJLX_Topic(
				fragmentHelper,minutia,false), this
				.getSupportFragmentManager());
		
		initUI();
	}
	
	public void onAttachFragment(Fragment fragment) {
		try {
			// Every attached fragment becomes fragmentExitListener, so the most recently attached
			// one answers showDialog. A fragment that does not implement FragmentExitListener
			// makes attaching fail with a ClassCastException.
			fragmentExitListener = (FragmentExitListener) fragment;
		} catch (Exception e) {
			throw new ClassCastException(fragment.toString()
					+ "must implement fragmentExitListener");
		}
		super.onAttachFragment(fragment);
	};
	
	private FXBJ_Minutia minutia;

	TimerHelper timerHelper;

	private void initUI() {
		global_timer = (TextView) findViewById(R.id.global_timer);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back triggers pop(), and not its auto-repeats; returning false reports the event as
		// unhandled. Other keys, such as volume, keep their usual handling.
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() > 0) {
			return super.onKeyDown(keyCode, event);
		}
		pop();
		return false;
	}
	
	private void pop() {
		// Once a fragment has set isShowDialog to true through setShowDialog, back asks that
		// fragment to show its dialog instead of leaving. Otherwise fragmentHelper pops the top
		// fragment.
		if(isShowDialog){
			fragmentExitListener.showDialog();
		}else{
			fragmentHelper.pop(this.getSupportFragmentManager());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.global_backLinear) {
			pop();
		}
	}	
	@Override
	public void showProcessDialog(String message) {
		if(message == null){
			getProgressDialog().showLoadDataProgress();
		}else{
			getProgressDialog().showLoadDataProgress(message);
		}
	}

	@Override
	public void onProcessDialogControl() {
		getProgressDialog().dismiss();
	}

	private TextView global_timer;// 计时

	@Override
	public void stopTimer() {
		System.out.println("停止计时");
		// Relies on startTimer having run first, because timerHelper is assigned only there.
		timerHelper.stop();
	}

	@Override
	public TimerHelper startTimer() {

		System.out.println("开始计时");
		global_timer.setVisibility(View.VISIBLE);
		// Each start shows the header timer view and builds a new TimerHelper on it. The helper is
		// returned so the calling fragment can keep hold of the running timer.
		timerHelper = new TimerHelper(global_timer);
		timerHelper.timeUp();
		return timerHelper;
	}

	@Override
	public void onExitFragment() {
		pop();
	}

	@Override
	public void setShowDialog(boolean isShow) {
		isShowDialog = isShow;
	}

	@Override
	public void setListener(FragmentExitListener listener) {
		this.fragmentExitListener = listener;
	}

	@Override
	public void showDialog() {
		
	}
}
