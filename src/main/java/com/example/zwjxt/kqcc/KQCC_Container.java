/*
 * Hosts the sprint-practice screens in one content frame. It opens on the sets list, or goes
 * straight to a KQCC_Topic when the launching intent carries a units extra, and it routes back
 * navigation through a FragmentHelper. Each attached fragment is cast to FragmentExitListener and
 * kept as the listener, and setShowDialog toggles whether back asks that listener to show its
 * dialog instead of popping. Through CustomListener4Fragment it also serves the fragments, showing
 * or dismissing the shared progress dialog and starting or stopping a countdown in the header
 * timer view.
 */
package com.example.zwjxt.kqcc;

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

public class KQCC_Container extends RootBaseFragmentActivity implements View.OnClickListener, CustomListener4Fragment, FragmentExitListener{
	FragmentHelper fragmentHelper;
	private TextView global_timer;
	private LNZT_units units;
	private FragmentExitListener fragmentExitListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		setHeaderName("考前冲刺", this);
		fragmentHelper = new FragmentHelper(this);
		// units is passed to the first KQCC_Topic unchanged; without the extra the sets list
		// (KQCC_List) comes first.
		units = (LNZT_units) getIntent().getSerializableExtra("units");
		fragmentHelper.replace(R.id.content_frame, units == null ? new KQCC_List(fragmentHelper) : new KQCC_Topic(fragmentHelper,units), getSupportFragmentManager());
		initUI();
	}
	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			// Every newly attached fragment replaces the listener, so the last one attached
			// receives showDialog calls; a fragment that is not a FragmentExitListener makes the
			// attach throw a ClassCastException.
			fragmentExitListener = (FragmentExitListener) fragment;
		} catch (Exception e) {
            throw new ClassCastException(fragment.toString() + "must implement fragmentExitListener");
        }
		super.onAttachFragment(fragment);
	}
	private void initUI(){
		global_timer = (TextView) findViewById(R.id.global_timer);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header back control takes the same path as the hardware back key.
		case R.id.global_backLinear:
			pop();
			break;

		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event, not auto-repeats, goes through pop(); other keys go to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			pop();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	boolean  isShowDialog = false;
	/**
	 * While a fragment has set isShowDialog to true, back only asks the current listener to show
	 * its dialog and pops nothing; otherwise the top fragment is popped.
	 */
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
	public void showProcessDialog(String hint) {
		// A null hint shows the default loading text; any other hint is shown as given.
		if(hint == null){
			getProgressDialog().showLoadDataProgress();
		}else{
			getProgressDialog().showLoadDataProgress(hint);
		}
	}
	TimerHelper th;
	@Override
	public TimerHelper startTimer() {
		System.out.println("开始计时");
		global_timer.setVisibility(View.VISIBLE);
		// Each call makes a new TimerHelper counting down from 120 and keeps only the latest one
		// in th, so stopTimer stops that one; it is a no-op before any start.
		th = new TimerHelper(global_timer);
		th.timedown(120);
		return th;
	}
	@Override
	public void stopTimer() {
		System.out.println("停止计时");
		if(th != null){
			th.stop();
		}
	}
	@Override
	public void onExitFragment() {
		pop();
		
	}
	@Override
	public void setShowDialog(boolean status) {
		this.isShowDialog = status;
	}
	@Override
	public void showDialog() {
		
	}
	@Override
	public void setListener(FragmentExitListener listener) {
		this.fragmentExitListener = listener;
	}

}
