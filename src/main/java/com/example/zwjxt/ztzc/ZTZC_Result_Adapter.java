/*
 * Grid adapter that numbers topicCount cells and colors each one by the answer given: correct,
 * wrong or unanswered.
 */
package com.example.zwjxt.ztzc;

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

public class ZTZC_Result_Adapter extends BaseAdapter{



	List<TopicBean> list;

	LayoutInflater layoutInflater;

	int topicCount;

	Context ctx;

	public ZTZC_Result_Adapter(List<TopicBean> list,int topicCount,Context ctx){
		this.ctx=ctx;
		this.list=list;
		layoutInflater=LayoutInflater.from(ctx);
		this.topicCount=topicCount;
	}

	@Override
	public int getCount() {
		// Taken from the caller, so there can be cells beyond the end of the list.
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
		ViewHolder holder=null;
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.ztzc_datika_item, null);
			holder=new ViewHolder();
			holder.btn=(TextView)convertView.findViewById(R.id.datikabtn);
			convertView.setTag(holder);
		}
		holder=(ViewHolder)convertView.getTag();			
		// Set before the try, so a cell keeps its number even when coloring fails.
		holder.btn.setText(""+(1+position));

		// A chosen option equal to TM_RIGHT_XXID gives datika_right, any other choice gives red,
		// and an empty choice gives ededed. A missing topic or a null option throws and also ends
		// as ededed. For example, choice B against right answer B is datika_right, and against C
		// it is red.
		try {
			if(!list.get(position).getChooseOption().equals("")){
				if(list.get(position).getChooseOption().equals(list.get(position).getTM_RIGHT_XXID())){
					holder.btn.setBackgroundColor(ctx.getResources().getColor(R.color.datika_right));
				}else{
					holder.btn.setBackgroundColor(Color.RED);
				}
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
