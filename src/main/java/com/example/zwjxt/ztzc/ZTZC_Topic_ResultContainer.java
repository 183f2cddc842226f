/*
 * Hosts the result screen. It reads the submitted topic groups, total count, unit and elapsed
 * seconds from the launching intent's extras under the keys topicList, topicCount, ztdy and time.
 * It then places ZTZC_Topic_Result in content_frame through a FragmentHelper. The back key and the
 * header back button both pop through that same helper.
 */
package com.example.zwjxt.ztzc;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.bean.LNZT_units;
import com.example.zwjxt.bean.TopicGroupBean;

import java.util.List;

public class ZTZC_Topic_ResultContainer extends RootBaseFragmentActivity implements
		View.OnClickListener {
	FragmentHelper fragmentHelper;
	List<TopicGroupBean> list;
	private LNZT_units units;
	private int topicCount;
	private int second;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		setHeaderName("您的成绩", this);
		Bundle extras = getIntent().getExtras();
		list=(List<TopicGroupBean>) extras.getSerializable("topicList");
		topicCount=extras.getInt("topicCount");
		units=(LNZT_units) extras.get("ztdy");
		second=extras.getInt("time");
		fragmentHelper = new FragmentHelper(this);
		fragmentHelper.replace(R.id.content_frame, new ZTZC_Topic_Result(
				fragmentHelper,list,topicCount,units,second), getSupportFragmentManager());
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key pops; repeats are ignored. super.onKeyDown is
		// never called, and returning false reports the key as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK  
                && event.getRepeatCount() == 0) {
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
		default:
			break;
		}
	}

}
