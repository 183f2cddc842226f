/*
 * Backs the result grid: each of the topicCount cells shows its 1-based number and a colour that
 * grades the topic at that position. A chosen option equal to TM_RIGHT_XXID is drawn in
 * datika_right, a different non-empty choice in red, and an empty choice in ededed.
 */
package com.example.zwjxt.kqcc;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt.bean.TopicBean;

import java.util.List;

public class KQCC_Result_Adapter extends BaseAdapter{
	List<TopicBean> list;
	Context ctx;
	LayoutInflater layoutInflater;
	int topicCount;
	public KQCC_Result_Adapter(List<TopicBean> list, int topicCount, Context ctx) {
		this.ctx = ctx;
		this.list = list;
		layoutInflater = LayoutInflater.from(ctx);
		this.topicCount = topicCount;
	}

	@Override
	public int getCount() {
		// topicCount can exceed the list size, which is why getItem returns null for positions
		// without a topic.
		return topicCount;
	}

	@Override
	public Object getItem(int position) {
		try{
			return list.get(position);
		}catch(Exception e){
			return null;
		}
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
	    if(convertView==null){
	    	convertView=layoutInflater.inflate(R.layout.ztzc_datika_item, null);
	    	vh=new ViewHolder();
	    	vh.btn = (TextView) convertView.findViewById(R.id.datikabtn);
	    	convertView.setTag(vh);
	    }else{
	    	vh=(ViewHolder) convertView.getTag();
	    }

	    	// The number is set before the try, so it shows even when grading throws.
	    	vh.btn.setText(""+(position+1));
		try{
			if(!list.get(position).getChooseOption().equals("")){
				if(list.get(position).getChooseOption().equals(list.get(position).getTM_RIGHT_XXID())){
					vh.btn.setBackgroundColor(ctx.getResources().getColor(R.color.datika_right));
				}else{
					vh.btn.setBackgroundColor(Color.RED);
				}
			}else{
				vh.btn.setBackgroundColor(ctx.getResources().getColor(R.color.ededed));
			}
		}catch(Exception e){
			// Positions beyond the list, or a topic with a null chosen option, end up here and are
			// drawn like an unanswered topic.
			vh.btn.setBackgroundColor(ctx.getResources().getColor(R.color.ededed));
		}
		return convertView;
	}
	class ViewHolder{
		TextView btn;
	}
}
