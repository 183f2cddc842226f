/*
 * Builds the answer-sheet dialog for a set of topic groups. setdd flattens the groups into one
 * list, tagging each topic with the index of its group, and fills a grid with topicCount cells
 * through KQMN_Datika_Adapter. A tap on a cell is sent to the caller's Handler as a Message. setdd
 * has to run before the grid has any content, and showDialog() then shows the inflated layout.
 */
package com.example.zwjxt.kqmn;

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

public class KQMN_Datika extends AlertDialog{
	TextView btn_close;
	GridView gridView;
	LayoutInflater inflater = null;
	View dialogView;
	List<TopicBean> topicList;
	public KQMN_Datika(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		dialogView = inflater.inflate(R.layout.ztzc_datika, null);
	}
	public void setdd(final List<TopicGroupBean> groupList, final Handler handler,int topicCount){
		btn_close = (TextView) dialogView.findViewById(R.id.ztzc_datika_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		//初始化答题卡
		topicList = new ArrayList<>();
		for(int i=0;i<groupList.size();i++) {
			for(int j=0;j<groupList.get(i).getTopicList().size();j++){
				
				// The tag maps a flat position back to its group. With groups of 2 and 3 topics,
				// positions 0 to 4 get indexes 0,0,1,1,1, so tapping position 3 sends what=1.
				groupList.get(i).getTopicList().get(j).setTmz_index(i);
				topicList.add(groupList.get(i).getTopicList().get(j));
				
			}
		}
		
		gridView = (GridView) dialogView.findViewById(R.id.ztzc_datika_gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(new KQMN_Datika_Adapter(topicList, getContext(),topicCount));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Message msg = new Message();
				// Cells past the flattened list send what=-1 with a 1-based arg1. With topicCount
				// 10 and 5 topics, tapping position 7 sends what=-1, arg1=8.
				if(position>topicList.size()-1){
					msg.what = -1;
					msg.arg1 = position+1;
				}else{
					msg.what = topicList.get(position).getTmz_index();
				}
				
				handler.sendMessage(msg);
			}
		});
	}
	
	public void showDialog(){
		
		this.show();
		// The content view is set after show(), because showing an AlertDialog installs its own
		// layout, which this call then replaces.
		getWindow().setContentView(dialogView);
	}
}
