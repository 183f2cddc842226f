/*
 * Supplies GridView cells for recharge packages, each showing one entry's price and giveIntegral
 * from the rechargeforjf_item layout. A recycled cell reuses the TextViews kept in its ViewHolder
 * tag instead of looking them up again.
 */
package com.example.zwjxt.hyzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zwjxt.R;
import com.example.zwjxt.bean.RechargeBean;

import java.util.List;

public class RechargeForjf_gridview_Adapter extends BaseAdapter {

    /**
     * getCount returns this value as given, without checking it against list.size(); the pay
     * screen passes list.size().
     */
    int count;
    Context ctx;
    LayoutInflater layoutInflater;
    List<RechargeBean> list;

    public RechargeForjf_gridview_Adapter(List<RechargeBean> list, Context ctx, int count) {
        this.ctx = ctx;
        this.list = list;
        layoutInflater = LayoutInflater.from(ctx);
        this.count = count;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(int location) {
        try {
            // An out-of-range position is caught and yields null instead of an exception.
            return this.list.get(location);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int location, View ConvertView, ViewGroup MyParent) {
        ViewHolder viewHolder = null;
        if (ConvertView == null) {
            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied.
            ConvertView = layoutInflater.inflate(R.layout.rechargeforjf_item, null);
            viewHolder = new ViewHolder();
            viewHolder.jfCount = (TextView) ConvertView.findViewById(R.id.recharge_jfCount);
            viewHolder.jfPrice = (TextView) ConvertView.findViewById(R.id.rechargeForjf_price);
            ConvertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) ConvertView.getTag();
        }

        viewHolder.jfPrice.setText(list.get(location).getPrice());
        viewHolder.jfCount.setText(list.get(location).getGiveIntegral());

        return ConvertView;

    }

    class ViewHolder {
        TextView jfCount;
        TextView jfPrice;
    }

}
