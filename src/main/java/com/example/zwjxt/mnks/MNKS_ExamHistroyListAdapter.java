/*
 * Fills a two-group expandable list of exam history. Each row shows dates, counts and time, and
 * tapping it opens the matching screen. The activity is held through a WeakReference: inflation
 * uses activity.get(), and a tap does nothing once the activity has been cleared.
 */
package com.example.zwjxt.mnks;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt.mnks.bean.MNKS_ExamHistoryFinishedBean;
import com.example.zwjxt.mnks.bean.MNKS_ExamHistoryUnFinishBean;
import com.example.zwjxt.mnks.finished.MNKS_Finished;
import com.example.zwjxt.mnks.unfinish.MNKS_UnFinish;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 模考历史：第0组为未完成的考试，第1组为已完成的考试。<br>
 * 点击未完成的考试继续答题（MNKS_UnFinish），点击已完成的考试查看答题情况（MNKS_Finished），
 * 两者都以 tempExamID 作为 "examID" 传入。
 */
public class MNKS_ExamHistroyListAdapter extends BaseExpandableListAdapter {

	private List<MNKS_ExamHistoryUnFinishBean> unFinishList;
	private List<MNKS_ExamHistoryFinishedBean> finishedList;
	/**
	 * Held weakly so the adapter does not keep the activity alive.
	 */
	private WeakReference<Activity> activity;

	public MNKS_ExamHistroyListAdapter(List<MNKS_ExamHistoryUnFinishBean> unFinishList,
			List<MNKS_ExamHistoryFinishedBean> finishedList, WeakReference<Activity> activity) {
		this.unFinishList = unFinishList;
		this.finishedList = finishedList;
		this.activity = activity;
	}

	@Override
	public int getGroupCount() {
		return 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Any group other than 0 is treated as the finished group.
		return groupPosition == 0 ? unFinishList.size() : finishedList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition == 0 ? unFinishList : finishedList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupPosition == 0 ? unFinishList.get(childPosition) : finishedList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * IDs are plain positions, which is why hasStableIds reports false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity.get()).inflate(R.layout.mnks_examhistory_group, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.mnks_examhistory_group_name);
		// The header shows the row count of its group, for example "（3）".
		name.setText((groupPosition == 0 ? "未完成的考试" : "已完成的考试") + "（" + getChildrenCount(groupPosition) + "）");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Both groups share one row layout, so a recycled row from either group can be reused
		// through the cached ViewHolder.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity.get()).inflate(R.layout.mnks_examhistory_item, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.mnks_examhistory_item_date);
			holder.count = (TextView) convertView.findViewById(R.id.mnks_examhistory_item_count);
			holder.time = (TextView) convertView.findViewById(R.id.mnks_examhistory_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener below can capture them.
		final String examID;
		final Class<?> target;
		if (groupPosition == 0) {
			MNKS_ExamHistoryUnFinishBean exam = unFinishList.get(childPosition);
			holder.date.setText("开始时间：" + exam.getBegin_date());
			holder.count.setText("共" + exam.getT_count() + "题，已答" + exam.getF_count() + "题，未答" + exam.getUndo_count() + "题");
			holder.time.setText("最后答题：" + exam.getLastupdatetime());
			examID = exam.getTempExamID();
			target = MNKS_UnFinish.class;
		} else {
			MNKS_ExamHistoryFinishedBean exam = finishedList.get(childPosition);
			holder.date.setText("交卷时间：" + exam.getSubmit_date());
			// 答对题数 = 已答题数 - 答错题数
			int right = Integer.parseInt(exam.getF_count()) - Integer.parseInt(exam.getT_errorcount());
			holder.count.setText("共" + exam.getT_count() + "题，答对" + right + "题，答错" + exam.getT_errorcount() + "题");
			holder.time.setText("用时：" + exam.getUseTime());
			examID = exam.getTempExamID();
			target = MNKS_Finished.class;
		}
		// The listener is set again on every bind, so a recycled row opens its current exam, not
		// the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity a = activity.get();
				if (a != null) {
					Intent intent = new Intent(a, target);
					intent.putExtra("examID", examID);
					a.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolder {
		TextView date, count, time;
	}
}
