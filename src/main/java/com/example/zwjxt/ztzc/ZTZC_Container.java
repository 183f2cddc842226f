/*
 * Hosts the papers screens in one content frame and acts as their CustomListener4Fragment,
 * supplying the progress dialog, a countdown timer and exit handling. onCreate shows ZTZC_Topic at
 * once when a units extra is present, or else ZTZC_List. The header back button, the back key and
 * onExitFragment all lead into pop(). pop() either asks the current FragmentExitListener to show
 * its dialog or pops the fragment stack, depending on the flag that fragments set through
 * setShowDialog.
 */
package com.example.zwjxt.ztzc;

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

public class ZTZC_Container extends RootBaseFragmentActivity 
implements View.OnClickListener,CustomListener4Fragment,FragmentExitListener{

	private LNZT_units units;
	private TextView global_timer;
	FragmentHelper fragmentHelper;
	TimerHelper timerHelper;

	/**
	 * Set by fragments via setShowDialog; while true, pop() shows the listener's dialog instead of
	 * leaving the fragment.
	 */
	boolean isShowDialog=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		setHeaderName("真题自测", this);

		fragmentHelper=new FragmentHelper(this);
		// The units extra is passed straight to the first ZTZC_Topic; without it the papers list
		// (ZTZC_List) comes first.
		units=(LNZT_units)getIntent().getSerializableExtra("units");

		fragmentHelper.replace(R.id.content_frame,units==null ? new ZTZC_List(fragmentHelper) : new ZTZC_Topic(fragmentHelper,units) ,getSupportFragmentManager());
		initUI();
	}


	/**
	 * Holds the fragment that attached last, unless setListener stored another since; pop() calls
	 * showDialog on it.
	 */
	private FragmentExitListener fragmentExitListener;
	/**
	 * Every fragment attached here must implement FragmentExitListener, or attaching ends in a
	 * ClassCastException.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			fragmentExitListener=(FragmentExitListener)fragment;
		} catch (Exception e) {
			throw new ClassCastException(fragment.toString()+ "must implement fragmentExitListener");
		}
		super.onAttachFragment(fragment);
	}


	private void initUI(){
		global_timer=(TextView)findViewById(R.id.global_timer);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.global_backLinear:
			pop();
			break;

		default:
			break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back goes through pop(), and not its auto-repeats. Returning false leaves the key
		// event unconsumed. Other keys, such as volume, keep their usual handling.
		if(keyCode!=KeyEvent.KEYCODE_BACK||event.getRepeatCount()>0){
			return super.onKeyDown(keyCode, event);
		}
		pop();
		return false;
	}


	private void pop(){
		if(isShowDialog){
			fragmentExitListener.showDialog();
		}else{
			fragmentHelper.pop(getSupportFragmentManager());
		}
	}


	@Override
	public void onProcessDialogControl() {
		getProgressDialog().dismiss();
	}


	@Override
	public void showProcessDialog(String message) {
		if(message==null)
			getProgressDialog().showLoadDataProgress();
		else	
			getProgressDialog().showLoadDataProgress(message);
	}


	/**
	 * Makes the timer view visible and starts a new TimerHelper counting down from 60*2 = 120. The
	 * helper is kept so that stopTimer can stop it, and it is also returned to the caller.
	 */
	@Override
	public TimerHelper startTimer() {
		System.out.println("开始计时");
		global_timer.setVisibility(View.VISIBLE);
		timerHelper=new TimerHelper(global_timer);
		timerHelper.timedown(60*2);
		return timerHelper;
	}


	/**
	 * Does nothing when startTimer has never run.
	 */
	@Override
	public void stopTimer() {
		System.out.println("停止计时");
		if(timerHelper!=null)
			timerHelper.stop();
	}


	@Override
	public void onExitFragment() {
		pop();		
	}
	
	
	@Override
	public void setListener(FragmentExitListener fragmentExitListener) {
		this.fragmentExitListener=fragmentExitListener;
	}
	
	
	@Override
	public void setShowDialog(boolean isShowDialog) {
		this.isShowDialog=isShowDialog;		
	}


	@Override
	public void showDialog() {
	}
	

}
