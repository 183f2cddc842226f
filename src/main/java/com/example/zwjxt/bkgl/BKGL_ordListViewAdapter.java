/*
 * Adapts a list of guides for a ListView: getView recycles rows through a ViewHolder, binds title,
 * author, counts and cover, and makes each row open BKGL_Container with that guide's bean.
 */
package com.example.zwjxt.bkgl;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt.bean.BKGL_Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略列表适配器（攻略列表、相关攻略）：封面、标题、作者、阅读/评论/点赞数；
 * 点一行在BKGL_Container里打开这篇攻略。
 */
public class BKGL_ordListViewAdapter extends BaseAdapter {

	class ViewHolder {
		ImageView bkgl_item_cover;
		TextView bkgl_item_bt, bkgl_item_author, bkgl_item_count;
	}

	private LayoutInflater inflater;
	private Context parentContext;
	FragmentHelper fh;
	FragmentManager fm;
	private List<BKGL_Bean> list = new ArrayList<BKGL_Bean>();

	public BKGL_ordListViewAdapter(Context pc, FragmentHelper fh, FragmentManager fm, List<BKGL_Bean> data) {
		super();
		this.parentContext = pc;
		this.inflater = LayoutInflater.from(pc);
		this.fh = fh;
		this.fm = fm;
		// The caller's list is kept, not copied; data must be non-null since getCount calls size
		// on it.
		this.list = data;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bkgl_list_item, null);
			holder = new ViewHolder();
			holder.bkgl_item_cover = (ImageView) convertView.findViewById(R.id.bkgl_item_cover);
			holder.bkgl_item_bt = (TextView) convertView.findViewById(R.id.bkgl_item_bt);
			holder.bkgl_item_author = (TextView) convertView.findViewById(R.id.bkgl_item_author);
			holder.bkgl_item_count = (TextView) convertView.findViewById(R.id.bkgl_item_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below can capture it.
		final BKGL_Bean bean = list.get(position);
		// A new listener is set on every bind, so a recycled row opens the guide now shown in it,
		// not the one it first held.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parentContext, BKGL_Container.class);
				// The bean goes under the container's own key, which BKGL_Container reads back
				// with getSerializableExtra.
				intent.putExtra(BKGL_Container.EXTRA_BKGL_BEAN, bean);
				parentContext.startActivity(intent);
			}
		});
		// The title is HTML; the author is set as plain text.
		holder.bkgl_item_bt.setText(Html.fromHtml(bean.getGL_BT()));
		holder.bkgl_item_author.setText(bean.getGL_AUTHOR());
		// 没带来的数就不显示
		String count = (bean.getGL_READ_COUNT() != null ? "阅读 " + bean.getGL_READ_COUNT() + "  " : "")
				+ (bean.getGL_SAID_COUNT() != null ? "评论 " + bean.getGL_SAID_COUNT() + "  " : "")
				+ (bean.getGL_STAR_COUNT() != null ? "赞 " + bean.getGL_STAR_COUNT() : "");
		// E.g. read 120, said null, star 5 gives "阅读 120  赞 5"; all three null gives "".
		holder.bkgl_item_count.setText(count);
		// 没有封面的行清掉复用行的图片
		if (bean.getGL_cover() != null) {
			// Glide binds the request to the ImageView, so a newer load replaces any earlier one
			// on a recycled row.
			Glide.with(parentContext).load(bean.getGL_cover()).into(holder.bkgl_item_cover);
		} else {
			holder.bkgl_item_cover.setImageDrawable(null);
		}
		return convertView;
	}

}
