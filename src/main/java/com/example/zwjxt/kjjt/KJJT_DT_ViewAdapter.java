/*
 * Feeds an ExpandableListView from a list of KJJT_VedioMenu objects. Each menu is a group showing
 * VU_NUM and VU_NAME, and each VU_ITEX in its ITEX list is a child showing VKM_ID and VKM_MC. The
 * adapter holds the list by reference, and UpdateTreeNode swaps in a whole new one and redraws.
 * Row methods reuse convertView and only rebind the two text views.
 */
package com.example.zwjxt.kjjt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt.bean.KJJT_VedioMenu;
import com.example.zwjxt.bean.VU_ITEX;

import java.util.ArrayList;
import java.util.List;

/**
 * Outline of a lecture in KJJT_Vedio: one group per chapter (number and name), its points
 * (the JTVE_TEX parts) as children.
 */
public class KJJT_DT_ViewAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    /**
     * The empty initial list is overwritten by the constructor argument, which may be null;
     * getGroupCount treats null as zero groups.
     */
    private List<KJJT_VedioMenu> treeNodes = new ArrayList<>();

    public KJJT_DT_ViewAdapter(Context context, List<KJJT_VedioMenu> treeNodes) {
        this.inflater = LayoutInflater.from(context);
        this.treeNodes = treeNodes;
    }

    /**
     * The given list is stored as is and replaces the old one entirely, then the notify makes the
     * view ask again for counts and rows.
     */
    public void UpdateTreeNode(List<KJJT_VedioMenu> nodes) {
        treeNodes = nodes;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return treeNodes == null ? 0 : treeNodes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A menu with no ITEX list counts as zero children, so it still appears as a group that
        // expands to nothing.
        List itexList = treeNodes.get(groupPosition).getITEXList();
        return itexList == null ? 0 : itexList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return treeNodes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return treeNodes.get(groupPosition).getITEXList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the view does not rely on ids to
        // follow items across a list swap.
        return groupPosition;
    }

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
            convertView = inflater.inflate(R.layout.kjjt_dt_group, parent, false);
        }
        // Inflation happens only for a fresh row; a recycled row gets both texts overwritten, so
        // no stale chapter text remains.
        KJJT_VedioMenu menu = treeNodes.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.kjjt_dt_num)).setText(menu.getVU_NUM());
        ((TextView) convertView.findViewById(R.id.kjjt_dt_name)).setText(menu.getVU_NAME());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kjjt_dt_child, parent, false);
        }
        // getChild does the same group-then-child lookup, so the child position must be below
        // getChildrenCount for this group.
        VU_ITEX itex = (VU_ITEX) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.kjjt_dt_itemnum)).setText(itex.getVKM_ID());
        ((TextView) convertView.findViewById(R.id.kjjt_dt_itemname)).setText(itex.getVKM_MC());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Point rows cannot be selected, so a tap on a child fires no child click.
        return false;
    }
}
