/*
 * Activity that fills content_frame with one fragment chosen from the launch Intent. The header's
 * back button goes through the same FragmentHelper, and that helper instance is also passed to
 * SCJ_MyTopicList.
 */
package com.example.zwjxt.scj;

import android.os.Bundle;
import android.view.View;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt.base.RootBaseFragmentActivity;
import com.example.zwjxt.bean.TopicGroupBean;

import java.util.List;

/**
 * 收藏夹、错题集里一个文件夹的题目。Intent带"groupName"(标题)、"topicList"(List<TopicGroupBean>)、
 * "type"("2"真题，其余练习：收藏、取消收藏走各自的接口)；带"sx"时直接从第sx个题组翻看(SCJ_TopicDetails)，
 * 不带时先列出文件夹里的题组(SCJ_MyTopicList)。
 */
public class SCJ_MyTopicContainer extends RootBaseFragmentActivity implements View.OnClickListener {

	FragmentHelper fragmentHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		setHeaderName(getIntent().getStringExtra("groupName"), this);
		List<TopicGroupBean> list = (List<TopicGroupBean>) getIntent().getSerializableExtra("topicList");
		String type = getIntent().getStringExtra("type");
		fragmentHelper = new FragmentHelper(this);
		// Presence is tested with hasExtra rather than a sentinel, because sx 0 is a valid index
		// that opens the first group.
		if (getIntent().hasExtra("sx")) {
			fragmentHelper.replace(R.id.content_frame, new SCJ_TopicDetails(list, getIntent().getIntExtra("sx", 0), type),
					getSupportFragmentManager());
		} else {
			fragmentHelper.replace(R.id.content_frame, new SCJ_MyTopicList(fragmentHelper, type), getSupportFragmentManager());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.global_backLinear:
			// Back goes through the helper's pop on the support fragment manager instead of
			// finishing the Activity directly.
			fragmentHelper.pop(getSupportFragmentManager());
			break;
		default:
			break;
		}
	}
}
