/*
 * Shows each exam paper of the given list as one row holding only its name. Row views are reused
 * through a holder kept in the view tag. The list is held by reference, so the count and the rows
 * follow whatever the list holds when the view asks.
 */
package com.example.zwjxt.mnks.juanList;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt.mnks.bean.MNKS_JuanBean;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 模拟考试卷列表，每行显示一张试卷的名称；点击由 MNKS_ExamDes 处理
 */
public class MNKS_JuanListAdapter extends BaseAdapter {

	private List<MNKS_JuanBean> juanList;
	private WeakReference<Activity> activity;

	public MNKS_JuanListAdapter(List<MNKS_JuanBean> juanList, WeakReference<Activity> activity) {
		this.juanList = juanList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return juanList.size();
	}

	@Override
	public Object getItem(int position) {
		return juanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// A recycled row already carries its holder, so inflation and the findViewById lookup
			// happen only for new rows. The text is set on every call because a reused row still
			// shows its previous paper.
			convertView = LayoutInflater.from(activity.get()).inflate(R.layout.mnks_juan_item, null);
			holder = new ViewHolder();
			holder.juanName = (TextView) convertView.findViewById(R.id.mnks_juan_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.juanName.setText(juanList.get(position).getJuanName());
		return convertView;
	}

	class ViewHolder {
		TextView juanName;
	}
}
