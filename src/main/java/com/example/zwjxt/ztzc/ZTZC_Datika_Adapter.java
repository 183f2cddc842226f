/*
 * Grid adapter that draws count numbered cells and colors each one by whether its topic has a
 * chosen option.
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

public class ZTZC_Datika_Adapter extends BaseAdapter{


	List<TopicBean> list;

	LayoutInflater layoutInflater;

	int count;

	Context ctx;

	public ZTZC_Datika_Adapter(List<TopicBean> list,Context ctx, int count){
		this.ctx=ctx;
		this.list=list;
		layoutInflater=LayoutInflater.from(ctx);
		this.count=count;
	}

	@Override
	public int getCount() {
		return count;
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
		// A recycled view already carries its holder in the tag; only a new view is inflated and
		// given one.
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.ztzc_datika_item, null);
			holder=new ViewHolder();
			holder.btn=(TextView)convertView.findViewById(R.id.datikabtn);
			convertView.setTag(holder);
		}
		holder=(ViewHolder)convertView.getTag();

		// A chosen option gives datika_right and an empty one gives ededed. A cell past the end of
		// the list (list.get throws) or a null option falls to the catch and turns gray, still
		// showing its 1-based number.
		try {
			holder.btn.setText(""+(1+position));
			if(!list.get(position).getChooseOption().equals("")){
				holder.btn.setBackgroundColor(ctx.getResources().getColor(R.color.datika_right));
			}else{
				holder.btn.setBackgroundColor(ctx.getResources().getColor(R.color.ededed));
			}
		} catch (Exception e) {
			holder.btn.setText(""+(1+position));
			holder.btn.setBackgroundColor(Color.GRAY);
		}

		return convertView;
	}

	class ViewHolder{
		TextView btn;
	}



}
