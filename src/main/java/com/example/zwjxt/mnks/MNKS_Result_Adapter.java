/*
 * Supplies the answer-sheet grid of the score screen: one numbered cell per exam topic, coloured
 * by whether that topic was answered right, answered wrong or left unanswered.
 */
package com.example.zwjxt.mnks;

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

public class MNKS_Result_Adapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	Context ctx;
	List<TopicBean> list;
	int topicCount;

	public MNKS_Result_Adapter(List<TopicBean> list, int topicCount, Context ctx) {
		this.ctx = ctx;
		this.list = list;
		layoutInflater = LayoutInflater.from(ctx);
		this.topicCount = topicCount;
	}

	@Override
	public int getCount() {
		// The count comes from topicCount, not list, so the grid can hold cells for topics that
		// list does not contain.
		return topicCount;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end of list throws, and null is returned instead.
		Object obj = null;
		try {
			obj = list.get(position);
		} catch (Exception e) {
			obj = null;
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ztzc_datika_item, null);
			holder = new ViewHolder();
			holder.btn = (TextView) convertView.findViewById(R.id.datikabtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Labels are 1-based: position 0 shows 1.
		holder.btn.setText(position + 1 + "");
		try {
			// A choice equal to TM_RIGHT_XXID gets datika_right, any other choice gets red, and an
			// empty choice or a position with no topic gets ededed.
			if (!list.get(position).getChooseOption().equals("")) {
				if (list.get(position).getChooseOption().equals(list.get(position).getTM_RIGHT_XXID())) {
					holder.btn.setBackgroundColor(ctx.getResources().getColor(R.color.datika_right));
				} else {
					holder.btn.setBackgroundColor(Color.RED);
				}
			} else {
				holder.btn.setBackgroundColor(ctx.getResources().getColor(R.color.ededed));
			}
		} catch (Exception e) {
			holder.btn.setBackgroundColor(ctx.getResources().getColor(R.color.ededed));
		}

		return convertView;
	}

	class ViewHolder {
		TextView btn;
	}

}
