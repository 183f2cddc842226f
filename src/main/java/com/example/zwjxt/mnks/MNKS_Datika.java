/*
 * Builds an answer-card dialog. It flattens a list of topic groups into one grid of topics and
 * tags each topic with the index of its group. Tapping a cell sends a Message to the caller's
 * Handler. setdd must run before showDialog, because showDialog installs the content view that
 * setdd fills in.
 */
package com.example.zwjxt.mnks;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt.bean.TopicBean;
import com.example.zwjxt.bean.TopicGroupBean;
import com.example.zwjxt.ztzc.ZTZC_Datika_Adapter;

import java.util.ArrayList;
import java.util.List;

public class MNKS_Datika extends AlertDialog {
	LayoutInflater inflater = null;
	GridView gridView;
	View contentView;
	List<TopicBean> topicList;
	TextView btn_close;

	/**
	 * Inflated once here with no parent; setdd and showDialog both work on this same view.
	 */
	public MNKS_Datika(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.ztzc_datika, null);
	}

	/**
	 * 初始化答题卡，点击题号时通过 mHandler 通知所在题组
	 */
	public void setdd(List<TopicGroupBean> topicGroupList, final Handler mHandler, int count) {
		
		btn_close = (TextView) contentView.findViewById(R.id.ztzc_datika_close);
		btn_close.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				MNKS_Datika.this.dismiss();
			}
		});

		topicList = new ArrayList<TopicBean>();

		for (int i = 0; i < topicGroupList.size(); i++) {
			for (int j = 0; j < topicGroupList.get(i).getTopicList().size(); j++) {
				// Writes the group index into the caller's own beans: with groups of 3 and 2
				// topics, grid positions 0–2 get 0 and positions 3–4 get 1.
				topicGroupList.get(i).getTopicList().get(j).setTmz_index(i);
				topicList.add(topicGroupList.get(i).getTopicList().get(j));
			}
		}

		this.gridView = (GridView) contentView.findViewById(R.id.ztzc_datika_gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// count is passed to the adapter separately, so the grid can have more cells than
		// topicList.
		gridView.setAdapter(new ZTZC_Datika_Adapter(topicList, getContext(), count));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Message m = new Message();
				// A cell past the end of topicList sends what = -1 and a 1-based arg1: with 5
				// topics, position 6 sends arg1 = 7.
				if (position > topicList.size() - 1) {
					m.what = -1;
					m.arg1 = position + 1;
				} else {
					// Otherwise what carries the group index, so the receiver learns which group
					// to jump to, not which topic.
					m.what = topicList.get(position).getTmz_index();
				}
				mHandler.sendMessage(m);
			}
		});
	}

	public void showDialog() {
		show();
		// Set after show(), so it replaces the layout that AlertDialog builds when it is first
		// shown.
		getWindow().setContentView(contentView);
	}
}
