/*
 * Adapter that binds TopicGroupBean items to scj_topic_item rows and reuses a ViewHolder kept in
 * each recycled row's tag. The Activity is held weakly and looked up on each getView, both for
 * inflating rows and for the type string.
 */
package com.example.zwjxt.scj;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt.bean.TopicGroupBean;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 真题收藏列表（SCJ_MyztTopic）的一行：题组的题型和第一题题干（GroupzMS），前面是题号。
 */
public class SCJ_MyztTopicGroupAdapter extends BaseAdapter {

	/**
	 * Caches the two TextViews per row view, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		TextView scj_topic_item_tx, scj_topic_item_ms;
	}

	private WeakReference<Activity> mActivity;
	private List<TopicGroupBean> list;

	public SCJ_MyztTopicGroupAdapter(WeakReference<Activity> activity, List<TopicGroupBean> data) {
		super();
		this.mActivity = activity;
		this.list = data;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Position doubles as the id, so ids are not stable if the list changes order.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity.get()).inflate(R.layout.scj_topic_item, null);
			holder = new ViewHolder();
			holder.scj_topic_item_tx = (TextView) convertView.findViewById(R.id.scj_topic_item_tx);
			holder.scj_topic_item_ms = (TextView) convertView.findViewById(R.id.scj_topic_item_ms);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TopicGroupBean group = list.get(position);
		holder.scj_topic_item_tx.setText(mActivity.get().getString(R.string.scj_topic_type, group.getTopicType()));
		// Every group needs a non-empty topic list, because the leading number is the first
		// topic's TM_SNXH. Html.fromHtml turns any tags in GroupzMS into styled text.
		holder.scj_topic_item_ms.setText(Html.fromHtml(group.getTopicList().get(0).getTM_SNXH() + ". " + group.getGroupzMS()));
		return convertView;
	}

}
