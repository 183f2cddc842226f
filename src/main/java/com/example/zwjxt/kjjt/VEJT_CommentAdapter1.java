/*
 * Feeds a ListView with one row per comment in a caller-supplied list, showing the author, time,
 * avatar, star and reply counts, the text with emoticons and the latest reply. A tap on the text
 * or on the reply button opens VEplhfListBottomSheetDialogFragment1 for that comment through the
 * given FragmentManager. The star button cycles the comment's IS_ELITE value through 0 → 1 → 2 →
 * 1, and the star icon and count shown follow that value. Only the step from 0 calls
 * submitJTPLSTAR, which plays an animation and sends the star to the server. The state lives in
 * the list items themselves, so a recycled row redraws it correctly.
 */
package com.example.zwjxt.kjjt;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.example.zwjxt.R;
import com.example.zwjxt.base.InterfaceUrl;
import com.example.zwjxt.bean.BKGL_Comment;
import com.example.zwjxt.hyzx.YhimgUtils;
import com.example.zwjxt.keyboard.SpanStringUtils;
import com.example.zwjxt.network.AsyncHttpPost;
import com.example.zwjxt.network.BaseRequest;
import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.RequestResultCallback;
import com.example.zwjxt.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;

public class VEJT_CommentAdapter1 extends BaseAdapter {

	private LayoutInflater inflater;
	private Context parentContext;
	private List<BKGL_Comment> treeNodes=new ArrayList<>();

	//listView中点击按键弹出对话框

	FragmentManager fm;
	/**
	 * The list is kept by reference, so changes the caller makes appear after
	 * notifyDataSetChanged. fm is used only to show the reply sheet.
	 */
	public VEJT_CommentAdapter1(List<BKGL_Comment> treeNodes, Context context, FragmentManager fm) {

		inflater = LayoutInflater.from(context);
		this.treeNodes = treeNodes;
		this.parentContext = context;
		this.fm=fm;


	}

	@Override
	public int getCount() {
		// A null list gives zero rows rather than an error.
		return treeNodes == null ? 0 : treeNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return treeNodes.get(position);
	}

	/**
	 * Returns the index of the first element equal to the item at treeNodeId. It is that same
	 * position unless an earlier element is equal to it.
	 */
	public int GetGroupIndex(int treeNodeId) {
		Object o = getItem(treeNodeId);
		return treeNodes.indexOf(o);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A fresh row is built only when none is recycled; later binds reuse the ViewHolder stored
		// in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plitem_expand_level1, null);
			holder = new ViewHolder();

			holder.pl_txt = (TextView) convertView.findViewById(R.id.pl_txt);
			holder.onehf_txt = (TextView) convertView.findViewById(R.id.one_hf_txt);
			holder.pl_starNum = (TextView) convertView.findViewById(R.id.pl_starNum);
			holder.pl_time = (TextView) convertView.findViewById(R.id.pl_time);
			holder.plhf_num = (TextView) convertView.findViewById(R.id.plhf_num);
			holder.plhf_bn = (TextView) convertView.findViewById(R.id.plhf_bn);
			holder.pl_yhname = (TextView) convertView.findViewById(R.id.pl_yhname);
			holder.pl_yhimg = (ImageView) convertView.findViewById(R.id.pl_yhimg);
			holder.pl_star = (ImageView) convertView.findViewById(R.id.pl_star);
			holder.pl_star_down = (ImageView) convertView.findViewById(R.id.pl_star_down);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.pl_time.setText(treeNodes.get(position).getPL_DATE());
		// String.valueOf turns a null avatar into "null", which fails to parse and gives -1.
		// Resource 0 then clears the avatar, so a recycled row keeps no old picture.
		int yhimgIndex = parseYhimgIndex(String.valueOf(treeNodes.get(position).getYH_IMG()));
		if (yhimgIndex >= 0) {
			holder.pl_yhimg.setBackgroundResource(YhimgUtils.yhimg_Array1[yhimgIndex]);
		} else {
			holder.pl_yhimg.setBackgroundResource(0);
		}
		holder.pl_starNum.setText(treeNodes.get(position).getSTAR_COUNT());
		// A recycled or rebound row shows its own star state: 1 (starred here) shows the star
		// and the stored count + 1, as a tap does.
		if(treeNodes.get(position).getIS_ELITE()==1){
			holder.pl_star.setBackgroundResource(R.drawable.ic_dianzan);
			// A stored count of "12" shows "13" while the comment is starred.
			holder.pl_starNum.setText(String.valueOf(Integer.valueOf(treeNodes.get(position).getSTAR_COUNT()) + 1));
		}else{
			holder.pl_star.setBackgroundResource(R.drawable.ic_dianzan_h);
		}
		holder.pl_yhname.setText(treeNodes.get(position).getYH_NAME());
		holder.plhf_num.setText(treeNodes.get(position).getHF_COUNT());
		holder.pl_txt.setText(SpanStringUtils.getEmotionContent(1, parentContext, holder.pl_txt, treeNodes.get(position).getPL_NR()));
		holder.onehf_txt.setText(SpanStringUtils.getEmotionContent(1, parentContext, holder.onehf_txt, treeNodes.get(position).getHF_LAST()));
		// Listeners are set again on every bind so that the captured position matches the row now
		// shown.
		holder.pl_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showReplies(position);
			}
		});
		holder.plhf_bn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showReplies(position);
			}
		});
		holder.pl_star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is read at each tap, so repeated taps on a row toggle it.
				final int starState=treeNodes.get(position).getIS_ELITE();
				if(starState==0)
				{
					holder.pl_star_down.setBackgroundResource(R.drawable.ic_taiyang);
					// Each axis scales 1 → 6 → 1 while the view turns a full circle. With 100 ms
					// per run and 6 repeats, the effect plays 7 times, about 700 ms.
					ObjectAnimator animatorX = ObjectAnimator.ofFloat(holder.pl_star_down, "scaleX", 1,6,1);
					ObjectAnimator animatorY = ObjectAnimator.ofFloat(holder.pl_star_down, "scaleY", 1,6, 1);
					ObjectAnimator animatorRotate = ObjectAnimator.ofFloat(holder.pl_star_down, "rotation", 0f, 360f);
					AnimatorSet set = new AnimatorSet();
					animatorX.setRepeatCount(6);
					animatorY.setRepeatCount(6);
					animatorRotate.setRepeatCount(6);
					set.setDuration(100); //动画时间
					set.playTogether(animatorX, animatorY, animatorRotate); //这几个动画同时执行
					set.start(); //启动动画
					holder.pl_star.setBackgroundResource(R.drawable.ic_dianzan);
					holder.pl_starNum.setText(String.valueOf(Integer.valueOf(treeNodes.get(position).getSTAR_COUNT()) + 1));
					treeNodes.get(position).setIS_ELITE(1);
					// Only the first star on a comment reaches the server. Later taps flip between
					// 1 and 2 on the device alone.
					submitJTPLSTAR(position);
				}
				if(starState==1)
				{
					holder.pl_star.setBackgroundResource(R.drawable.ic_dianzan_h);
					// In state 2 the row shows the stored count without the added star.
					holder.pl_starNum.setText(String.valueOf(treeNodes.get(position).getSTAR_COUNT()));
					treeNodes.get(position).setIS_ELITE(2);
				}
				if(starState==2)
				{
					holder.pl_star.setBackgroundResource(R.drawable.ic_dianzan);
					holder.pl_starNum.setText(String.valueOf(Integer.valueOf(treeNodes.get(position).getSTAR_COUNT()) + 1));
					treeNodes.get(position).setIS_ELITE(1);
				}
			}
		});


		return convertView;
	}

	private static int parseYhimgIndex(String value) {
		try {
			int index = Integer.parseInt(value);
			// Any value outside the bounds of yhimg_Array1 returns -1, the same as text that is
			// not a number.
			if (index >= 0 && index < YhimgUtils.yhimg_Array1.length) {
				return index;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return -1;
	}

	private void showReplies(final int position) {
		// Each tap shows a new reply sheet under the tag "1".
		VEplhfListBottomSheetDialogFragment1.newInstance(treeNodes.get(position)).show(fm,"1");
	}
	/**
	 * The server's answer is only printed. On failure the local state stays at 1, so the star
	 * still shows.
	 */
	private void submitJTPLSTAR(final int position) {
		List<RequestParameter> params = new ArrayList<>();
		params.add(new RequestParameter("pl_id", treeNodes.get(position).getPL_ID()));
		AsyncHttpPost request = new AsyncHttpPost(InterfaceUrl.URL_Comment_Star_jt, params,
				new RequestResultCallback() {
					@Override
					public void onSuccess(String json) {
						try {
							System.out.println("====================JTDIANZANHHHHHHHHHH");


						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Exception e) {
						e.printStackTrace();
					}
				});
		DefaultThreadPool.getInstance().execute(request);
		BaseRequest.getBaseRequests().add(request);
	}
	class ViewHolder {
		TextView pl_txt;
		TextView onehf_txt;
		TextView pl_starNum;
		TextView pl_time;
		TextView plhf_num;
		TextView plhf_bn;
		TextView pl_yhname;
		ImageView pl_yhimg;
		ImageView pl_star;
		ImageView pl_star_down;
	}

}
