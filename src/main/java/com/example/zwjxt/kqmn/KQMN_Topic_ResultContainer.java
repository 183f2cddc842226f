/*
 * Reads the answered question groups, question count, exam unit and elapsed seconds from the
 * intent extras. It shows them in a KQMN_Topic_Result fragment placed in content_frame through a
 * FragmentHelper. The first press of the back key and the header's back button both pop that
 * helper's stack.
 */
package com.example.zwjxt.kqmn;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.bean.LNZT_units;
import com.example.zwjxt.bean.TopicGroupBean;

import java.util.List;

public class KQMN_Topic_ResultContainer extends RootBaseFragmentActivity implements OnClickListener {
	FragmentHelper fragmentHelper;
	List<TopicGroupBean> list;
	private int topicCount;//试题数量
	private int second;
	private LNZT_units units;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		setHeaderName("您的成绩", this);

		// The extras keys are topicList (a serialized list of TopicGroupBean), topicCount, ztdy
		// and time.
		Bundle b = getIntent().getExtras();
		list = (List<TopicGroupBean>) b.getSerializable("topicList");
		topicCount = b.getInt("topicCount");
		units = (LNZT_units) b.get("ztdy");
		second = b.getInt("time");

		fragmentHelper = new FragmentHelper(this);
		fragmentHelper.replace(R.id.content_frame, new KQMN_Topic_Result(fragmentHelper, list, topicCount, units, second), getSupportFragmentManager());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a press pops, so holding the key pops once. The method
		// returns false, which reports the key as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			fragmentHelper.pop(getSupportFragmentManager());
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.global_backLinear:
			fragmentHelper.pop(getSupportFragmentManager());
			break;
		}
	}
}
