/*
 * Fills a ListView with member permission rows, using a ViewHolder tagged on each row so recycled
 * rows skip findViewById. Each row shows the profession name, the open and expiry times, and a
 * state text and color chosen by isOver. The activity is held weakly and is read only when a new
 * row is inflated.
 */
package com.example.zwjxt.hyzx;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt.bean.MemberAuthBean;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 会员权限列表适配器：专业名称、开通时间、到期时间，到期时间已过的显示"已过期"
 */
public class MemberAdapter extends BaseAdapter {

	class ViewHolder {
		TextView member_zymc, member_state, member_openTime, member_overTime;
	}

	private List<MemberAuthBean> list;
	/**
	 * get() returns null once the activity has been collected, so inflating a new row needs it
	 * still alive.
	 */
	private WeakReference<? extends Activity> activity;

	public MemberAdapter(List<MemberAuthBean> list, WeakReference<? extends Activity> activity) {
		this.list = list;
		this.activity = activity;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position doubles as the id, so ids change when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity.get()).inflate(R.layout.member_item, parent, false);
			holder = new ViewHolder();
			holder.member_zymc = (TextView) convertView.findViewById(R.id.member_zymc);
			holder.member_state = (TextView) convertView.findViewById(R.id.member_state);
			holder.member_openTime = (TextView) convertView.findViewById(R.id.member_openTime);
			holder.member_overTime = (TextView) convertView.findViewById(R.id.member_overTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MemberAuthBean auth = list.get(position);
		holder.member_zymc.setText(auth.getProfession().getZY_MC());
		holder.member_openTime.setText("开通时间：" + auth.getOpenTime());
		holder.member_overTime.setText("到期时间：" + auth.getOverTime());
		boolean over = isOver(auth.getOverTime());
		holder.member_state.setText(over ? "已过期" : "有效");
		// Both branches set the text and the color, so a recycled row never keeps the previous
		// row's state.
		holder.member_state.setTextColor(convertView.getResources().getColor(over ? R.color.member_over : R.color.member_valid));
		return convertView;
	}

	// 到期时间(yyyy-MM-dd HH:mm:ss)已过或无法解析
	private boolean isOver(String overTime) {
		try {
			Date over = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(overTime);
			return !new Date().before(over);
		} catch (Exception e) {
			return true;
		}
	}
}
