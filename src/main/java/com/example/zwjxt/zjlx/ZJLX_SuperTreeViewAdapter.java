/*
 * Backs an ExpandableListView in which each group is a subject and each subject's children are a
 * flat run of chapter rows, each followed by its section rows. rowsOf rebuilds that flat list on
 * demand, and every child method indexes into it, so chapter and section rows share one position
 * range. getChildType separates the two row kinds for view recycling. A click on a section row
 * opens that section's practice fragment; chapter rows only label the sections below them.
 */
package com.example.zwjxt.zjlx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt.bean.FXBJ_Chapter;
import com.example.zwjxt.bean.FXBJ_Minutia;
import com.example.zwjxt.bean.FXBJ_Subject;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节练习的三级目录：一级(组)是科目，组下依次是各章(二级)和章下的小节(三级)。
 * 点小节在content_frame上叠加该小节的练习(ZJLX_Topic)，目录留在下面，返回即回到目录。
 */
public class ZJLX_SuperTreeViewAdapter extends BaseExpandableListAdapter {

	/**
	 * The list starts empty so the counts are zero before UpdateTreeNode is called. UpdateTreeNode
	 * then holds the caller's list itself.
	 */
	private List<FXBJ_Subject> treeNodes = new ArrayList<FXBJ_Subject>();
	private LayoutInflater inflater;
	private FragmentHelper fh;
	private FragmentManager fm;

	public ZJLX_SuperTreeViewAdapter(Context context, FragmentHelper fh, FragmentManager fm) {
		this.inflater = LayoutInflater.from(context);
		this.fh = fh;
		this.fm = fm;
	}

	public void UpdateTreeNode(List<FXBJ_Subject> nodes) {
		treeNodes = nodes;
		notifyDataSetChanged();
	}

	/**
	 * 科目下的行：每章一行(FXBJ_Chapter)，紧跟该章各小节(FXBJ_Minutia)。
	 */
	private List<Object> rowsOf(int groupPosition) {
		List<Object> rows = new ArrayList<Object>();
		// Example: a subject with chapter A (sections a1, a2) and chapter B (section b1) gives the
		// rows A, a1, a2, B, b1, which is 5 children.
		for (FXBJ_Chapter chapter : treeNodes.get(groupPosition).getChapterList()) {
			rows.add(chapter);
			rows.addAll(chapter.getMinutiaList());
		}
		return rows;
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The flat list is rebuilt on every call, so each count or child lookup walks the
		// subject's chapters again.
		return rowsOf(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return rowsOf(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are plain positions. Since hasStableIds is false, the list does not keep rows
		// by id across updates.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getChildTypeCount() {
		// Two view types keep a recycled view inside its own layout: type 1 is a section row
		// (level3) and type 0 is a chapter row (level2). getChildView can therefore reuse
		// convertView without checking which layout it holds.
		return 2;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition) instanceof FXBJ_Minutia ? 1 : 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.global_expand_level1, null);
		}
		((TextView) convertView.findViewById(R.id.expand_level1_txt))
				.setText(treeNodes.get(groupPosition).getKM_MC());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		Object row = getChild(groupPosition, childPosition);
		if (row instanceof FXBJ_Minutia) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.global_expand_level3, null);
			}
			final FXBJ_Minutia minutia = (FXBJ_Minutia) row;
			((TextView) convertView.findViewById(R.id.expand_level3_txt)).setText(minutia.getXJ_MC());
			// The listener is set again on every bind, so a recycled row opens the section it now
			// shows, not the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fh.add(R.id.content_frame, new ZJLX_Topic(fh, minutia, false), fm);
				}
			});
		} else {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.global_expand_level2, null);
			}
			((TextView) convertView.findViewById(R.id.expand_level2_txt))
					.setText(((FXBJ_Chapter) row).getZJ_MC());
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
