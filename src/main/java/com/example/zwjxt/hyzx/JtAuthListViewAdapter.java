/*
 * Adapter that shows KJJT_Bean items in sjjt_list_item rows and reuses rows through a ViewHolder
 * kept in each view's tag. Each row shows text fields from the bean plus an image loaded with
 * Glide. Tapping a row opens KJJT_Vedio with that row's bean in the "kjjt_bean" extra. Count,
 * items and ids all come straight from the list given to the constructor.
 */
package com.example.zwjxt.hyzx;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zwjxt.R;
import com.example.zwjxt.bean.KJJT_Bean;
import com.example.zwjxt.kjjt.KJJT_Vedio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课件列表适配器
 */
public class JtAuthListViewAdapter extends BaseAdapter {

	/**
	 * getView fills in only some of these fields; the others stay null.
	 */
	class ViewHolder {
		Button kjjt_logo;
		TextView kjjt_bt, kjjt_btms, kjjt_auther, kjjt_authert, kjjt_pl, kjjt_plt, kjjt_fx;
		ImageButton kjjt_play;
		ImageView kjjt_bttp;
	}

	private LayoutInflater inflater;
	
	private Context parentContext;

	private List<KJJT_Bean> list = new ArrayList<KJJT_Bean>();
	
	public JtAuthListViewAdapter(Context context, List<KJJT_Bean> data) {

		super();
		this.parentContext = context;
		this.inflater = LayoutInflater.from(context);
		// Keeps the caller's list reference, so changes the caller makes appear after the adapter
		// is refreshed. A null list would make getCount throw.
		this.list = data;
	}

	public int getCount() {

		return list.size();
	}
	public Object getItem(int position) {

		return list.get(position);
	}
	public long getItemId(int position) {

		// The id is just the position, so ids are not stable when items are inserted or removed.
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// 取得布局ID为各个节点赋值
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.sjjt_list_item, null);
			holder = new ViewHolder();
			holder.kjjt_bt = (TextView) convertView.findViewById(R.id.kjjt_bt);
			holder.kjjt_btms = (TextView) convertView.findViewById(R.id.kjjt_btms);
			holder.kjjt_auther = (TextView) convertView.findViewById(R.id.kjjt_author);
			holder.kjjt_pl = (TextView) convertView.findViewById(R.id.kjjt_pl);
			holder.kjjt_fx = (TextView) convertView.findViewById(R.id.kjjt_ding);
			holder.kjjt_bttp = (ImageView) convertView.findViewById(R.id.kjjt_bttp);
			
			convertView.setTag(holder);
			
		} else {
			// 取出holder
			holder = (ViewHolder) convertView.getTag();
		}

		// 复用的视图也要指向当前条目
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(parentContext, KJJT_Vedio.class);
				
				// The cast requires KJJT_Bean to implement Serializable, otherwise the tap throws
				// ClassCastException. position is the final value captured for this getView call.
				intent.putExtra("kjjt_bean", (Serializable) list.get(position));// 直接传递对应本条信息
				
				parentContext.startActivity(intent);
			}

		});

		holder.kjjt_bt.setText(list.get(position).getJT_BT());
		holder.kjjt_btms.setText(list.get(position).getJT_BTMS());
		holder.kjjt_auther.setText(list.get(position).getJT_AUTHOR());
		holder.kjjt_pl.setText(list.get(position).getJT_AUTHOR());
		// An image is loaded only for a non-null, non-empty URL; for example, a null or "" URL
		// skips the Glide call.
		if(list.get(position).getJT_BTTP()!=null&&!list.get(position).getJT_BTTP().equals("")){
			Glide.with(parentContext).load(list.get(position).getJT_BTTP()).into(holder.kjjt_bttp);
		}
		
		return convertView;
	}

}
