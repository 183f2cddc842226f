/*
 * Hosts the key-note detail screen: it reads the serialized minutia from the launching intent and
 * shows an FXBJ_Note1 fragment in the content frame through FragmentHelper. The header back
 * button, the hardware back key and fragment exit callbacks all go through pop(). pop() either
 * pops the fragment stack or, when a fragment has turned dialog mode on via setShowDialog, asks
 * the registered exit listener to show its dialog instead. Fragments drive the progress dialog
 * through showProcessDialog and onProcessDialogControl.
 */
package com.example.zwjxt.fxbj;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.example.zwjxt.R;
import com.example.zwjxt._other.CustomListener4Fragment;
import com.example.zwjxt._other.FragmentExitListener;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.TimerHelper;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.bean.FXBJ_Minutia;

/**
 * 重点笔记详细页面
 */
public class FXBJ_Container extends RootBaseFragmentActivity implements
		View.OnClickListener ,CustomListener4Fragment,FragmentExitListener{

	FragmentHelper fragmentHelper;
	/**
	 * When true, pop() hands the back action to fragmentExitListener instead of popping a
	 * fragment.
	 */
	boolean isShowDialog=false;

	private FragmentExitListener fragmentExitListener;
	private FXBJ_Minutia minutia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		setHeaderName("核心笔记",this);
		minutia=(FXBJ_Minutia) getIntent().getSerializableExtra("minutia");
		fragmentHelper=new FragmentHelper(this);
		fragmentHelper.replace(R.id.content_frame, 
				new FXBJ_Note1(fragmentHelper, minutia,false),
				getSupportFragmentManager()
				);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			pop();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * Precondition: setListener must have supplied a listener before setShowDialog(true), because
	 * fragmentExitListener is used here without a null check.
	 */
	private void pop() {
		if(isShowDialog){
			fragmentExitListener.showDialog();

		}else {
			fragmentHelper.pop(getSupportFragmentManager());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.global_backLinear:
				pop();
				break;
		}

	}



	@Override
	public void onProcessDialogControl() {
		getProgressDialog().dismiss();
	}

	@Override
	public TimerHelper startTimer() {
		return null;
	}
	@Override
	public void showProcessDialog(String msg) {
		// A null message picks the overload without text, so callers pass null to get the default
		// loading text.
		if(msg==null) {
			getProgressDialog().showLoadDataProgress();
		}else {
			getProgressDialog().showLoadDataProgress(msg);
		}
	}

	@Override
	public void stopTimer() {
		System.out.println("停止计时");
	}

	@Override
	public void onExitFragment() {
		pop();

	}
	@Override
	public void setShowDialog(boolean show) {
		isShowDialog=show;
	}

	@Override
	public void showDialog() {

	}
	@Override
	public void setListener(FragmentExitListener listener) {
		fragmentExitListener=listener;
	}
}
