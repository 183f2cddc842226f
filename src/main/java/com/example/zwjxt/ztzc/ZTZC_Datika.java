/*
 * A dialog that shows one numbered cell per question and tells a Handler which cell was tapped.
 * setdd flattens the topic groups into one list, marks each topic with its group index and binds
 * the grid. showDialog must come after setdd, because it displays the view that setdd filled.
 */
package com.example.zwjxt.ztzc;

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

/**
 *  答题卡
 */
public class ZTZC_Datika extends  AlertDialog{

	LayoutInflater inflater=null;

	View dialogView;

	List<TopicBean> topicList;
	TextView btn_close; 
	GridView gridView;

	
	public ZTZC_Datika(Context context) {
		super(context);
		inflater=LayoutInflater.from(context);
		dialogView=inflater.inflate(R.layout.ztzc_datika, null);
	}
	
	/**
	 * For groups of 3 and 2 topics, positions 0–2 send what=0 and positions 3–4 send what=1. With
	 * count 7, tapping position 5 sends what=-1 with arg1=6, its 1-based number.
	 */
	public void setdd(List<TopicGroupBean> groupList,final Handler mHandler,int count){
		
		btn_close=(TextView)dialogView.findViewById(R.id.ztzc_datika_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();		
			}
		});
		
		topicList=new ArrayList<TopicBean>();
		
		for(int i=0;i<groupList.size();i++){
			for(int j=0;j<groupList.get(i).getTopicList().size();j++){
				// Writes the group index into the caller's own TopicBean objects.
				groupList.get(i).getTopicList().get(j).setTmz_index(i);
				topicList.add(groupList.get(i).getTopicList().get(j));
			}
		}
		
		gridView=(GridView)dialogView.findViewById(R.id.ztzc_datika_gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
		gridView.setAdapter(new ZTZC_Datika_Adapter(topicList, getContext(),count));		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Message message=new Message();
				if(position>topicList.size()-1){
					message.what=-1;
					message.arg1=position+1;
				}else{
					message.what=topicList.get(position).getTmz_index();
				}
				mHandler.sendMessage(message);			
			}		
		});
		
	}
	
	public void showDialog(){
		show();
		// Set after show(), so this layout replaces the content AlertDialog installs when it is
		// first shown.
		getWindow().setContentView(dialogView);
	}

}
