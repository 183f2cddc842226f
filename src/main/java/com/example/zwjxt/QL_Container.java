package com.example.zwjxt;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.zwjxt._other.CustomListener4Fragment;
import com.example.zwjxt._other.FragmentExitListener;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.TimerHelper;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.kqcc.KQCC_List;
import com.example.zwjxt.kqmn.KQMN_List;
import com.example.zwjxt.ztzc.ZTZC_List;
import com.example.zwjxt.zjlx.ZJLX_List;

/**
 * 题库练习各区的列表页容器：按extra "list"在content_frame放入章节练习、历年真题、考前冲刺或
 * 考前模拟的列表，列表里选中的题目页叠在列表之上。为这些页面提供进度框、标题栏计时和返回处理。
 */
public class QL_Container extends RootBaseFragmentActivity implements
		View.OnClickListener, CustomListener4Fragment, FragmentExitListener {

	public static final String ZJLX = "zjlx";
	public static final String ZTZC = "ztzc";
	public static final String KQCC = "kqcc";
	public static final String KQMN = "kqmn";

	FragmentHelper fragmentHelper;
	private FragmentExitListener fragmentExitListener;
	boolean isShowDialog = false;
	private boolean countUp;// 章节练习正计时，其余各区倒计时
	private TextView global_timer;// 计时
	TimerHelper timerHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		fragmentHelper = new FragmentHelper(this);
		String list = getIntent().getStringExtra("list");
		Fragment listFragment;
		if (ZTZC.equals(list)) {
			setHeaderName("历年真题", this);
			listFragment = new ZTZC_List(fragmentHelper);
		} else if (KQCC.equals(list)) {
			setHeaderName("考前冲刺", this);
			listFragment = new KQCC_List(fragmentHelper);
		} else if (KQMN.equals(list)) {
			setHeaderName("考前模拟", this);
			listFragment = new KQMN_List(fragmentHelper);
		} else {
			setHeaderName("章节练习", this);
			countUp = true;
			listFragment = new ZJLX_List(fragmentHelper);
		}
		fragmentHelper.replace(R.id.content_frame, listFragment, getSupportFragmentManager());
		global_timer = (TextView) findViewById(R.id.global_timer);
	}

	/**
	 * 最后叠上来的页面接收showDialog()。
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			fragmentExitListener = (FragmentExitListener) fragment;
		} catch (Exception e) {
			throw new ClassCastException(fragment.toString() + "must implement fragmentExitListener");
		}
		super.onAttachFragment(fragment);
	}

	@Override
	public void onBackPressed() {
		pop();
	}

	private void pop() {
		// 页面要求确认时由它弹出确认框，否则回到下面一页，列表页之下结束。
		if (isShowDialog) {
			fragmentExitListener.showDialog();
		} else {
			fragmentHelper.pop(getSupportFragmentManager());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.global_backLinear) {
			pop();
		}
	}

	@Override
	public void showProcessDialog(String message) {
		if (message == null) {
			getProgressDialog().showLoadDataProgress();
		} else {
			getProgressDialog().showLoadDataProgress(message);
		}
	}

	@Override
	public void onProcessDialogControl() {
		getProgressDialog().dismiss();
	}

	/**
	 * 章节练习正计时，其余各区倒计时两小时。
	 */
	@Override
	public TimerHelper startTimer() {
		global_timer.setVisibility(View.VISIBLE);
		timerHelper = new TimerHelper(global_timer);
		if (countUp) {
			timerHelper.timeUp();
		} else {
			timerHelper.timedown(120);
		}
		return timerHelper;
	}

	@Override
	public void stopTimer() {
		if (timerHelper != null) {
			timerHelper.stop();
		}
		global_timer.setVisibility(View.GONE);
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
