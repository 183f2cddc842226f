/*
 * Feeds a two-level expandable list in which each group is a chapter showing its ZJ_MC text and
 * each child is an entry in that chapter's minutia list showing its XJ_MC text. The adapter holds
 * one list reference that callers replace, read or clear, and every count, lookup and row reads
 * straight from it. Row views are recycled through small holder objects kept in each view's tag.
 */
package com.example.zwjxt.kjjt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt.bean.FXBJ_Chapter;
import com.example.zwjxt.bean.FXBJ_Minutia;

import java.util.ArrayList;
import java.util.List;

public class JTPL_TreeViewAdapter extends BaseExpandableListAdapter {
    List<FXBJ_Chapter> treeNodes = new ArrayList<FXBJ_Chapter>(); // 数据源
    Context parentContext;
    LayoutInflater inflater;

    public JTPL_TreeViewAdapter(Context parentContext) {
        this.parentContext = parentContext;
        inflater = LayoutInflater.from(parentContext);
    }

    /**
     * Returns the live list, so changes made through it change what the adapter shows.
     */
    public List<FXBJ_Chapter> GetTreeNode() {
        return treeNodes;
    }

    /**
     * Rounds dp to pixels by adding 0.5 before truncating: 10dp at density 2.25 gives 22.5 + 0.5 =
     * 23.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5F);
    }

    /**
     * Stores the given list without copying it, so later changes to the caller's list show up
     * here; callers call notifyDataSetChanged for the list to redraw.
     */
    public void UpdateTreeNode(List<FXBJ_Chapter> nodes) {
        treeNodes = nodes;
    }

    /**
     * Clears the shared list in place, which also empties the list the caller passed to
     * UpdateTreeNode.
     */
    public void RemoveAll() {
        treeNodes.clear();
    }

    // 重写ExpandableListAdapter中的各个方法
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return treeNodes.get(groupPosition).getMinutiaList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return treeNodes.get(groupPosition).getMinutiaList().size();
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so the TextView lookup runs only
        // once for each inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.global_expand_level2, null);
            holder = new ViewHolder();
            holder.expand_level2_txt = (TextView) convertView.findViewById(R.id.expand_level2_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.expand_level2_txt.setText(treeNodes.get(groupPosition).getZJ_MC());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild holderChild;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.global_expand_level3, null);
            holderChild = new ViewHolderChild();
            holderChild.expand_level3_txt = (TextView) convertView.findViewById(R.id.expand_level3_txt);
            convertView.setTag(holderChild);
        } else {
            holderChild = (ViewHolderChild) convertView.getTag();
        }
        FXBJ_Minutia childnode = treeNodes.get(groupPosition).getMinutiaList().get(childPosition);
        holderChild.expand_level3_txt.setText(childnode.getXJ_MC());
        return convertView;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return treeNodes.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return treeNodes.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // 子项可点击
        return true;
    }

    class ViewHolder {
        TextView expand_level2_txt;
    }

    class ViewHolderChild {
        TextView expand_level3_txt;
    }

}
