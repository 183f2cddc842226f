/*
 * Feeds a RecyclerView with the chapter list of a video course, binding each KJJT_VedioMenu's
 * number and name into one of two row layouts. Row 0 uses the plain layout and plays on tap. Every
 * later row uses the second layout, whose lock button and tap behaviour depend on the static
 * GetAuth.jtauthType. A playable tap writes the row index into the static
 * KJJT_Vedio.selectedChapter and calls KJJT_Vedio.upVedioUrl with it. Otherwise a RootBaseDialog
 * is shown through the supplied FragmentManager; its confirm button opens the recharge or login
 * screen and finishes KJJT_Vedio.mActivity.
 */
package com.example.zwjxt.kjjt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.zwjxt.GetAuth;
import com.example.zwjxt.R;
import com.example.zwjxt.base.RootBaseDialog;
import com.example.zwjxt.bean.KJJT_VedioMenu;
import com.example.zwjxt.hyzx.Login;
import com.example.zwjxt.hyzx.Recharge_JFJT;

import java.util.List;

public class Vedio_RecylerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<KJJT_VedioMenu> mDatas;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Holds the most recently created dialog so that its own button listeners can dismiss it; each
     * locked-row tap replaces it with a new instance.
     */
    RootBaseDialog rootBaseDialog;
    /**
     * Used only to show the access dialogs from row clicks.
     */
    FragmentManager fm;

    public Vedio_RecylerViewAdapter(Context context, List<KJJT_VedioMenu> mDatas,FragmentManager fm){
        this.mContext = context;
        this.mDatas = mDatas;
        this.fm = fm;
    }

    @Override
    public int getItemCount() {
        return mDatas.size(); //返回数据总个数
    }

    // 绑定数据 对recycleview.view赋值
    @Override
    public void onBindViewHolder(final @NonNull RecyclerView.ViewHolder holder, final int position) {
        // The type comes from getItemViewType, so it matches the holder class that
        // onCreateViewHolder built for this position, which is what makes the casts below hold.
        int type = getItemViewType(position);
        switch (type){
            case 0:
                ((ViewHolder) holder).venum.setText(mDatas.get(position).getVU_NUM());
                ((ViewHolder) holder).vename.setText(mDatas.get(position).getVU_NAME());
                ((ViewHolder) holder).vename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures the position passed at bind time; the chapter
                        // index is stored before upVedioUrl is called with the same index.
                        KJJT_Vedio.selectedChapter = position;
                        KJJT_Vedio.upVedioUrl(position);
                    }
                });
                break;
            case 1:
                // The lock is set from the auth state at bind time, so a later change to
                // GetAuth.jtauthType shows only after the row is bound again, while the click
                // handler below rereads the state on every tap.
                if (GetAuth.jtauthType==GetAuth.JtAuth.LOGIN_AUTH){
                    ((ViewHolder1) holder).velock.setVisibility(View.GONE);
                }else{
                    ((ViewHolder1) holder).velock.setVisibility(View.VISIBLE);
                }
                ((ViewHolder1) holder).venum.setText(mDatas.get(position).getVU_NUM());
                ((ViewHolder1) holder).vename.setText(mDatas.get(position).getVU_NAME());
                ((ViewHolder1) holder).vename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Three states are handled: LOGIN_AUTH plays the chapter, LOGIN_NO_AUTH
                        // offers to buy access and NO_LOGIN offers to log in; any other value
                        // makes the tap do nothing.
                        if (GetAuth.jtauthType==GetAuth.JtAuth.LOGIN_AUTH){
                            //已登陆+已权限
                            KJJT_Vedio.selectedChapter = position;
                            KJJT_Vedio.upVedioUrl(position);
                        }else if (GetAuth.jtauthType == GetAuth.JtAuth.LOGIN_NO_AUTH){
                            //未权限
                            rootBaseDialog  = new RootBaseDialog("课程VIP中心", "加入名师讲堂，高效学习，无忧通关，是否现在加入？", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    rootBaseDialog.dismiss();
                                    //跳转充值页面并自动填充相关数据
                                    Intent intent = new Intent();
                                    // The course id, name and price of the tapped chapter are
                                    // passed as the extras jtID, jtName and jtPrice for the
                                    // recharge screen to prefill.
                                    intent.putExtra("jtID",mDatas.get(position).getJT_ID());
                                    intent.putExtra("jtName",mDatas.get(position).getJT_NAME());
                                    intent.putExtra("jtPrice",mDatas.get(position).getJT_PRICE());
                                    intent.setClass(view.getContext(), Recharge_JFJT.class);
                                    // The recharge screen is started from the clicked view's
                                    // context, and only then is the activity held in
                                    // KJJT_Vedio.mActivity finished, removing it from the back
                                    // stack.
                                    view.getContext().startActivity(intent);

                                    //重要！！！！！！！！！ 完成当前页面
                                    KJJT_Vedio.mActivity.finish();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    rootBaseDialog.dismiss();
                                }
                            });
                            // Both dialogs use the customDialog style, can be cancelled, and are
                            // added to fm under the tag "1".
                            rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.customDialog);
                            rootBaseDialog.setCancelable(true);
                            rootBaseDialog.show(fm,"1");

                        }else if (GetAuth.jtauthType == GetAuth.JtAuth.NO_LOGIN){
                            //未登陆
                            rootBaseDialog  = new RootBaseDialog("课程VIP中心", "登录后方可加入名师讲堂，是否现在登录？", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    rootBaseDialog.dismiss();

                                    //跳转登陆页面
                                    Intent intent = new Intent(view.getContext(), Login.class);
                                    // The login screen is opened with no extras, unlike the
                                    // recharge path above.
                                    view.getContext().startActivity(intent);

                                    //重要！！！！！！！！！ 完成当前页面
                                    KJJT_Vedio.mActivity.finish();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    rootBaseDialog.dismiss();
                                }
                            });
                            rootBaseDialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.customDialog);
                            rootBaseDialog.setCancelable(true);
                            rootBaseDialog.show(fm,"1");
                        }

                    }
                });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // 创建ViewHolder 返回每一项的布局
        RecyclerView.ViewHolder holder = null;
        // viewType is only ever 0 or 1 here, because getItemViewType produces nothing else; each
        // value pairs with its own layout and holder class.
        switch (viewType){
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kjjt_vediomenu_item, parent, false);
                holder = new Vedio_RecylerViewAdapter.ViewHolder(view);
                break;
            case 1:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.kjjt_vediomenu_item1, parent, false);
                holder = new Vedio_RecylerViewAdapter.ViewHolder1(view1);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Only the first row gets type 0; for example, positions 0, 1 and 2 give types 0, 1 and 1.
        if(position == 0){
            type = 0;
        }else{
            type = 1;
        }
        return type;
    }

    /**
     * Holder for the first row; it looks up only the number and name views.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        TextView venum, vename;
        Button velock;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            venum =(TextView)itemView.findViewById(R.id.kjjt_vedio_menuNum);
            vename =(TextView)itemView.findViewById(R.id.kjjt_vedio_menuName);
        }
    }

    /**
     * Holder for every later row; it adds the lock button that onBindViewHolder shows or hides.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder{

        TextView venum, vename;
        Button velock;

        public ViewHolder1(@NonNull View itemView) {
            super(itemView);
            venum =(TextView)itemView.findViewById(R.id.kjjt_vedio_menuNum1);
            vename =(TextView)itemView.findViewById(R.id.kjjt_vedio_menuName1);
            velock =(Button)itemView.findViewById(R.id.vedio_menu_lock);
        }
    }
}
