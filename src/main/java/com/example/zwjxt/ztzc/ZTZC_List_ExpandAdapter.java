/*
 * Adapter behind the papers list. Each group row is one LNZT_Bean showing LNZT_BT, and each child
 * row is one of its units showing ZTDY_MC. All counts and rows are read straight from the list
 * passed in, at the time the view asks for them.
 */
package com.example.zwjxt.ztzc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt.bean.LNZT_Bean;

import java.util.List;

public class ZTZC_List_ExpandAdapter extends BaseExpandableListAdapter {

	private List<LNZT_Bean> list;
	
	LayoutInflater layoutInflater;
	
	public ZTZC_List_ExpandAdapter(List<LNZT_Bean> list, Context context) {
		this.list=list;
		layoutInflater=LayoutInflater.from(context);

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		// Throws if the paper has fewer than childPosition + 1 units; the view only asks within
		// getChildrenCount.
		return list.get(groupPosition).getUnits().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// IDs are bare positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild childHolder=null;
		// A recycled row keeps its holder in the tag; only a new row is inflated.
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.ztzc_list_childitem, null);
			childHolder=new ViewHolderChild();
			childHolder.title=(TextView)convertView.findViewById(R.id.lnzt_childitem_title);
			convertView.setTag(childHolder);
		}
		childHolder=(ViewHolderChild)convertView.getTag();
		childHolder.title.setText(list.get(groupPosition).getUnits().get(childPosition).getZTDY_MC());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A paper with an empty units list shows as a group with no children.
		return list.get(groupPosition).getUnits().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.ztzc_list_item, null);
			holder=new ViewHolder();
			holder.title=(TextView)convertView.findViewById(R.id.lnzt_item_title);
			convertView.setTag(holder);
		}
		holder=(ViewHolder)convertView.getTag();
		holder.title.setText(list.get(groupPosition).getLNZT_BT());
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true makes child rows enabled, which ExpandableListView needs before it
		// dispatches the child clicks that ZTZC_List listens for.
		return true;
	}
	
	class ViewHolder{
		TextView title;
	}
	
	class ViewHolderChild{
		TextView title;
	}

}
