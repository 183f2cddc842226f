/*
 * Hosts the score screen: it reads paper_id, examBean, topicCount and time from the launching
 * intent's extras and puts an MNKS_Result into content_frame. It passes its FragmentHelper on so
 * that later detail fragments share it, and both the header back button and the back key pop that
 * helper's stack.
 */
package com.example.zwjxt.mnks;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.mnks.bean.MNKS_ExamBean;

public class MNKS_ResultContainer extends RootBaseFragmentActivity implements
		OnClickListener {

	FragmentHelper fragmentHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		setHeaderName("您的成绩", this);

		Bundle bundle = getIntent().getExtras();
		fragmentHelper = new FragmentHelper(this);
		fragmentHelper.replace(R.id.content_frame,
				new MNKS_Result(bundle.getInt("paper_id"), fragmentHelper, (MNKS_ExamBean) bundle.getSerializable("examBean"), bundle.getInt("topicCount"), bundle.getInt("time")),
				getSupportFragmentManager());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.global_backLinear) {
			fragmentHelper.pop(getSupportFragmentManager());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a press pops, so holding back does not pop repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			fragmentHelper.pop(getSupportFragmentManager());
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
