/*
 * Feeds the answer-sheet grid. It shows a fixed number of cells, the count given at construction,
 * each labelled with its 1-based position. A cell is coloured datika_right when its topic has a
 * non-empty chosen option, ededed when the choice is empty, and gray when looking up the topic
 * throws.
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

public class KQMN_Datika_Adapter extends BaseAdapter{
	List<TopicBean> list;
	Context ctx;
	LayoutInflater layoutInflater;
	int count;
	public KQMN_Datika_Adapter(List<TopicBean> list, Context ctx,int count){
		this.ctx = ctx;
		this.list = list;
		layoutInflater = LayoutInflater.from(ctx);
		this.count = count;
	}
	@Override
	public int getCount() {
		// The cell count comes from the constructor rather than from list.size(), so cells can
		// outnumber topics.
		return count;
	}
	
	@Override
	public Object getItem(int position) {
		try {
			// Positions outside the list return null instead of throwing.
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
		try {
			holder.btn.setText(""+(position+1));
			if(!list.get(position).getChooseOption().equals("")){
				holder.btn.setBackgroundColor(ctx.getResources().getColor(R.color.datika_right));
			}else{
				holder.btn.setBackgroundColor(ctx.getResources().getColor(R.color.ededed));
			}
		} catch (Exception e) {
			holder.btn.setText(""+(position+1));
			holder.btn.setBackgroundColor(Color.GRAY);
		}
		return convertView;
		
	}
	class ViewHolder{
		TextView btn;
	}

}
