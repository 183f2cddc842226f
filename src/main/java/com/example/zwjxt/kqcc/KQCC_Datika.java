/*
 * Shows an answer-sheet dialog: a grid of numbered cells, one per topic, built from a list of
 * topic groups. setdd must run before showDialog, because it wires the close button, flattens the
 * groups into topicList and attaches the grid adapter. Tapping a cell posts a Message to the
 * caller's Handler saying which group that topic belongs to.
 */
package com.example.zwjxt.kqcc;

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

import java.util.ArrayList;
import java.util.List;

public class KQCC_Datika extends AlertDialog {
	LayoutInflater inflater = null;
	View contentView;
	TextView btn_close;
	GridView gridView;
	List<TopicBean> topicList;
	public KQCC_Datika(Context ctx) {
		super(ctx);
		// 指定Alert Dialog的layout文件（就是一个普通的文件，要什么用什么）
        inflater = LayoutInflater.from(ctx);
        contentView = inflater.inflate(R.layout.ztzc_datika, null);
	}
	public void setdd(List<TopicGroupBean> groupList,final Handler mHandler,final int count){
		btn_close = (TextView) contentView.findViewById(R.id.ztzc_datika_close);
		btn_close.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		topicList = new ArrayList<TopicBean>();
		// Each topic is tagged with the index of its group before being appended; with groups of 3
		// and 2 topics, for example, the flat list holds the group indices 0, 0, 0, 1, 1.
		for(int i = 0;i<groupList.size();i++){
			for(int j = 0;j<groupList.get(i).getTopicList().size();j++){
				groupList.get(i).getTopicList().get(j).setTmz_index(i);
				topicList.add(groupList.get(i).getTopicList().get(j));
			}
		}
		gridView = (GridView) contentView.findViewById(R.id.ztzc_datika_gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
		KQCC_Datika_Adapter adapter = new KQCC_Datika_Adapter(topicList, getContext(),count);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Message msg = new Message();
				// The grid shows count cells, which can be more than the flattened topics. A cell
				// past the end sends what -1 with its 1-based number in arg1; for example,
				// position 6 with 5 topics sends arg1 7.
				if(position > topicList.size()-1){
					msg.what = -1;
					msg.arg1 = position+1;
				}else{
					msg.what = topicList.get(position).getTmz_index();
				}
				mHandler.sendMessage(msg);
			}
		});
	}
	public void showDialog(){
		show();
		// The layout is set on the window after show(), replacing the content the AlertDialog
		// would otherwise display.
		getWindow().setContentView(contentView);
	}
}
