/*
 * Binds a list of professions to rows, reusing recycled row views. One profession is marked by
 * comparing ids, so a new selection only needs setSelectId.
 */
package com.example.zwjxt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zwjxt.bean.Profession_Bean;

import java.util.List;

/**
 * 侧滑栏的专业列表：每行一个专业名称，setSelectId指定的专业高亮。
 */
public class ProfessionAdapter extends BaseAdapter {

    private List<Profession_Bean> list;
    private Context context;
    private String selectId;

    public ProfessionAdapter(List<Profession_Bean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    //设置选中的专业ID并刷新列表。
    public void setSelectId(String selectId) {
        this.selectId = selectId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids do not follow a profession when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.profession_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.profession_item_name);
        name.setText(list.get(position).getZY_MC());
        // Compared by ZY_ID; while selectId is still null, no row is selected.
        boolean selected = list.get(position).getZY_ID().equals(selectId);
        name.setSelected(selected);
        // Both states are set every time because a recycled row may still carry the previous
        // highlight.
        convertView.setBackgroundResource(selected ? R.color.home_selected_bg : R.color.home_menu_bg);
        return convertView;
    }
}
