/*
 * Binds a list of RechargeBean packages to a RecyclerView, showing each entry's giveIntegral and
 * price in the rechargeforjf_item layout. Click and long-click handlers are attached in
 * onBindViewHolder only when a listener has been set, and they pass the holder's current layout
 * position to that listener.
 */
package com.example.zwjxt.hyzx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.zwjxt.R;
import com.example.zwjxt.bean.RechargeBean;

import java.util.List;

public  class RechargeForjf_RecylerViewAdapter extends RecyclerView.Adapter<RechargeForjf_RecylerViewAdapter.ViewHolder> {

    private List<RechargeBean> mDatas;
    private Context mContext;

    /**
     * The list is kept by reference, so later changes to it appear only once the adapter is
     * notified.
     */
    public RechargeForjf_RecylerViewAdapter(Context context, List<RechargeBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // 绑定数据
        holder.jfCount.setText(mDatas.get(position).getGiveIntegral());
        holder.jfPrice.setText(mDatas.get(position).getPrice());
        // 设置了监听时才绑定点击和长按事件
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects later moves instead of
                    // the position captured at bind.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
                    // Returning false leaves the long press unconsumed, so a click can also fire
                    // when the touch ends.
                    return false;
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rechargeforjf_item, parent,
                false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView jfCount, jfPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            jfCount = (TextView) itemView.findViewById(R.id.recharge_jfCount);
            jfPrice = (TextView) itemView.findViewById(R.id.rechargeForjf_price);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickLitener;

    public void setOnItemClickListener(OnItemClickListener OnItemClickListener) {
        this.mOnItemClickLitener = OnItemClickListener;
    }
}
