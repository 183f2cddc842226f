/*
 * Backs the answer-sheet grid: each cell shows its 1-based number and is coloured by whether the
 * topic at that position has a chosen option. The cell count comes from the constructor's count,
 * not from the list size, so positions past the end of the list are expected.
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

public class KQCC_Datika_Adapter extends BaseAdapter {
	List<TopicBean> list;
	Context ctx;
	LayoutInflater layoutInflater;
	int count;
	public KQCC_Datika_Adapter(List<TopicBean> list,	Context ctx,int count) {
		this.ctx = ctx;
		this.list = list;
		layoutInflater = LayoutInflater.from(ctx);
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// A position with no topic yields null instead of throwing.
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

		// A non-empty chosen option means answered (datika_right) and an empty one means
		// unanswered (ededed). A position with no topic, or a null chosen option, throws inside
		// this block and is drawn grey with only its number.
		try{
			vh.btn.setText(""+(position+1));
			if(!list.get(position).getChooseOption().equals("")){
				vh.btn.setBackgroundColor(ctx.getResources().getColor(R.color.datika_right));
			}else{
				vh.btn.setBackgroundColor(ctx.getResources().getColor(R.color.ededed));
			}
		}catch(Exception e){
			vh.btn.setText(""+(position+1));
			vh.btn.setBackgroundColor(Color.GRAY);
		}
		return convertView;
	}
	class ViewHolder{
		TextView btn;
	}
}
