/*
 * Runs the mock-exam screen. On creation it shows either a unit list or, when an LNZT_units object
 * arrives in the intent extra "units", that unit's KQMN_Topic straight away; both are put into
 * content_frame through one shared FragmentHelper. Fragments call back into this activity to show
 * or dismiss the progress dialog, start or stop the countdown in global_timer, and set themselves
 * as the exit listener. The back key, a click on global_backLinear and a fragment's exit request
 * all go through pop(). pop() either hands off to the listener's showDialog() or pops the fragment
 * back stack.
 */
package com.example.zwjxt.kqmn;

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
import com.example.zwjxt.bean.LNZT_units;

public class KQMN_Container extends RootBaseFragmentActivity implements View.OnClickListener, CustomListener4Fragment, FragmentExitListener{
	FragmentHelper fragmentHelper;
	private TextView global_timer;
	private LNZT_units units;
	TimerHelper timerHelper;
	private FragmentExitListener fragmentExitListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		setHeaderName("模拟考试", KQMN_Container.this);
		fragmentHelper = new FragmentHelper(KQMN_Container.this);
		//接收传来的试卷对象，没有时先列出单元(KQMN_List)
		units = (LNZT_units) getIntent().getSerializableExtra("units");
		// Both fragments get the same fragmentHelper, so a fragment can push further fragments
		// into content_frame through it.
		fragmentHelper.replace(R.id.content_frame, units == null ? new KQMN_List(fragmentHelper) : new KQMN_Topic(fragmentHelper,units), getSupportFragmentManager());
		initUI();
	}
	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			fragmentExitListener = (FragmentExitListener) fragment;
		} catch (Exception e) {
			throw new ClassCastException(fragment.toString()+"must implement fragmentExitListener");
		}
		super.onAttachFragment(fragment);
	}
	private void initUI() {
		//初始化UI
		global_timer = (TextView) findViewById(R.id.global_timer);
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.global_backLinear){
			pop();
		}
		
	}
	/**
	 * Only the first back-key event, not auto-repeats, goes through pop(). Other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			pop();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void pop() {
		// isShowDialog stays false until a fragment calls setShowDialog(true). Until then every
		// back action pops the stack; after that it goes to the listener's showDialog() instead.
		if(isShowDialog){
			fragmentExitListener.showDialog();
		}else{
			fragmentHelper.pop(getSupportFragmentManager());
		}
		
	}
	@Override
	public void showDialog() {
		
	}
	@Override
	public void onProcessDialogControl() {
		getProgressDialog().dismiss();
	}
	@Override
	public void showProcessDialog(String msg) {
		// A null message shows the default loading text; any other string is shown as the progress
		// text.
		if(msg==null){
			getProgressDialog().showLoadDataProgress();
		}else{
			getProgressDialog().showLoadDataProgress(msg);
		}
	}
	@Override
	public TimerHelper startTimer() {
		System.out.println("开始计时");
		global_timer.setVisibility(View.VISIBLE);
		// Each call makes a new TimerHelper and drops the reference to the old one, so stopTimer()
		// only reaches the timer started last.
		timerHelper = new TimerHelper(global_timer);
		timerHelper.timedown(120);
		return timerHelper;
	}
	@Override
	public void stopTimer() {
		System.out.println("停止计时");
		// The null check covers stopTimer() being called before any startTimer().
		if(timerHelper!=null) timerHelper.stop();
		
	}
	@Override
	public void onExitFragment() {
		pop();
	}
	boolean isShowDialog = false;
	@Override
	public void setShowDialog(boolean bool) {
		isShowDialog = bool;
	}
	@Override
	public void setListener(FragmentExitListener listener) {
		fragmentExitListener = listener;
	}
	
}
