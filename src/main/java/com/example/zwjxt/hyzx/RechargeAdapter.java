/*
 * Binds a list of RechargeBean to the platform's two-line row: the order number on top, then price
 * and bonus points. The adapter keeps the list reference it is given.
 */
package com.example.zwjxt.hyzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zwjxt.bean.RechargeBean;

import java.util.List;

/**
 * 充值记录列表：每行订单号，下面是金额和赠送积分。
 */
public class RechargeAdapter extends BaseAdapter {

	private List<RechargeBean> list;
	private Context context;

	public RechargeAdapter(List<RechargeBean> list, Context context) {
		this.list = list;
		this.context = context;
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
		// The position doubles as the id, so ids follow row order rather than the bean.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is passed in; both texts are overwritten below,
			// so a reused row never shows old data.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		RechargeBean bean = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getOrderNum());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getPrice() + "元，赠送" + bean.getGiveIntegral() + "积分");
		return convertView;
	}
}
