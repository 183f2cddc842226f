/*
 * Creates a mock exam for the paper in extra "juan" and then hosts MNKS_UnFinishTopic for the
 * returned exam ID. newExam's callback stores examMinute and posts to mHandler, which either swaps
 * in the fragment or shows a toast and finishes. The hosted fragment calls startTimer and
 * stopTimer through CustomListener4Fragment, and a timeOut runnable posted on mHandler broadcasts
 * "mnks_jiaojuan" when the time is up.
 */
package com.example.zwjxt.mnks;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zwjxt.R;
import com.example.zwjxt._other.CustomListener4Fragment;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.LoadingDialog;
import com.example.zwjxt._ui.TimerHelper;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.mnks.bean.MNKS_JuanBean;
import com.example.zwjxt.mnks.unfinish.MNKS_UnFinishTopic;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 开始一次新的模拟考试：用 extra "juan"（MNKS_JuanBean）的试卷在服务器上生成一次考试，
 * 然后由 MNKS_UnFinishTopic 逐题作答；按试卷的考试时间倒计时，时间到自动交卷。
 */
public class MNKS_NewExam extends RootBaseFragmentActivity implements
		View.OnClickListener, CustomListener4Fragment {

	FragmentHelper fh;
	private TextView global_timer;
	TimerHelper th;
	private MNKS_JuanBean juan;
	/** 考试时间（分钟） */
	private int examMinute;
	private LoadingDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		// The activity must be started with this extra; its name becomes the header.
		juan = (MNKS_JuanBean) getIntent().getSerializableExtra("juan");
		setHeaderName(juan.getJuanName(), this);
		fh = new FragmentHelper(this);
		loadDialog = new LoadingDialog(this);
		initUI();
		newExam();
	}

	private void initUI() {
		global_timer = (TextView) findViewById(R.id.global_timer);
	}

	/**
	 * 生成考试：examid 传空串时服务器新建一次考试，返回 examID 和试卷的考试时间
	 */
	private void newExam() {
		loadDialog.setText("正在生成试卷");
		loadDialog.show();
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("examid", ""));
		params.add(new RequestParameter("paper_id", juan.getJuanID()));
		params.add(new RequestParameter("topicIndex", "1"));
		// yh_id is sent empty when no user is signed in.
		params.add(new RequestParameter("yh_id", MyApplication.userInfo == null ? "" : MyApplication.userInfo.getYh_id()));
		params.add(new RequestParameter("zy_id", MyApplication.profession_id));
		AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_MNKS_getTopicByIndex, params,
				new RequestResultCallback() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							examMinute = json.getInt("examTimeMinute");
							Message msg = new Message();
							msg.what = 1;
							msg.obj = json.getString("examID");
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							mHandler.sendEmptyMessage(2);
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Exception e) {
						mHandler.sendEmptyMessage(2);
						e.printStackTrace();
					}
				});
		DefaultThreadPool.getInstance().execute(request);
		BaseRequest.getBaseRequests().add(request);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			// Drops the result if the activity is already closing.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 1:
				// The new exam's ID is handed to the answering fragment.
				fh.replace(R.id.content_frame, new MNKS_UnFinishTopic(fh, (String) msg.obj), getSupportFragmentManager());
				break;
			case 2:
				Toast.makeText(MNKS_NewExam.this, "试卷加载失败，请重试", Toast.LENGTH_SHORT).show();
				// On failure the screen closes; there is no retry here.
				finish();
				break;
			}
		}
	};

	/**
	 * 考试时间到：和交卷按钮一样发出 "mnks_jiaojuan"
	 */
	Runnable timeOut = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(MNKS_NewExam.this, "考试时间到，自动交卷", Toast.LENGTH_SHORT).show();
			// Only broadcasts. Whoever listens for "mnks_jiaojuan" handles the submission.
			sendBroadcast(new Intent("mnks_jiaojuan"));
		}
	};

	@Override
	public void onClick(View v) {
		// The back control pops the fragment stack.
		if (v.getId() == R.id.global_backLinear) {
			fh.pop(getSupportFragmentManager());
		}
	}

	@Override
	public void onProcessDialogControl() {

	}

	@Override
	public void showProcessDialog(String text) {

	}

	/**
	 * 按试卷的考试时间倒计时，时间到自动交卷
	 */
	@Override
	public TimerHelper startTimer() {
		global_timer.setVisibility(View.VISIBLE);
		th = new TimerHelper(global_timer);
		th.timedown(examMinute);
		// Removing first means repeated calls leave a single pending timeout. For example, 90
		// minutes posts it at 5,400,000 ms.
		mHandler.removeCallbacks(timeOut);
		mHandler.postDelayed(timeOut, examMinute * 60 * 1000L);
		return th;
	}

	@Override
	public void stopTimer() {
		// Cancels the auto-submit along with the visible countdown.
		mHandler.removeCallbacks(timeOut);
		if (th != null) {
			th.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Keeps the timeout from broadcasting after the activity is gone.
		mHandler.removeCallbacks(timeOut);
	}
}
