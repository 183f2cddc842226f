/*
 * Feeds the result grid, showing topicCount cells numbered from 1. Each cell is coloured by its
 * topic: datika_right when the chosen option equals TM_RIGHT_XXID, red when a different non-empty
 * option was chosen, and ededed when nothing was chosen or the lookup throws. For example, a
 * chosen "B" with right answer "B" is green-coded, while a chosen "C" is red.
 */
package com.example.zwjxt.kqmn;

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

public class KQMN_Result_Adapter extends BaseAdapter{
	List<TopicBean> list;
	Context ctx;
	LayoutInflater layoutInflater;
	int topicCount;
	public KQMN_Result_Adapter(List<TopicBean> list,int topicCount, Context ctx){
		this.ctx = ctx;
		this.list = list;
		layoutInflater = LayoutInflater.from(ctx);
		this.topicCount = topicCount;
	}
	@Override
	public int getCount() {
		// The count comes from the constructor, not from list.size(), so there can be more cells
		// than topics.
		return topicCount;
	}
	
	@Override
	public Object getItem(int position) {
		try {
			return list.get(position);
		} catch (Exception e) {
			return null;
	
		}
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView = layoutInflater.inflate(R.layout.ztzc_datika_item, null);
			holder = new ViewHolder();
			holder.btn = (TextView) convertView.findViewById(R.id.datikabtn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The label is set before the try block, so even cells whose lookup fails are numbered.
		holder.btn.setText(""+(position+1));
		try {
			if(!list.get(position).getChooseOption().equals("")){
				if(list.get(position).getChooseOption().equals(list.get(position).getTM_RIGHT_XXID())){
					holder.btn.setBackgroundColor(ctx.getResources().getColor(R.color.datika_right));
				}
				else holder.btn.setBackgroundColor(Color.RED);
			}else{
				holder.btn.setBackgroundColor(ctx.getResources().getColor(R.color.ededed));
			}
		} catch (Exception e) {
			holder.btn.setBackgroundColor(ctx.getResources().getColor(R.color.ededed));
		}
		return convertView;
		
	}
	class ViewHolder{
		TextView btn;
	}

}
