/*
 * Adapts a list of guide paragraphs for a ListView: getView reuses a row through a ViewHolder and
 * binds the paragraph's optional title, its HTML body with images and links, and a background
 * chosen by type.
 */
package com.example.zwjxt.bkgl;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.example.zwjxt.R;
import com.example.zwjxt._other.FragmentHelper;
import com.example.zwjxt._ui.MyTagHandler;
import com.example.zwjxt.bean.BKGL_ItemBean;
import com.example.zwjxt.utils.ImageGetter;
import com.example.zwjxt.utils.imageload.ImageFileCache;
import com.example.zwjxt.utils.imageload.ImageMemoryCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略正文段落：小标题(GLDL_BT)与HTML正文(GLDL_NR)。
 * 段落类型GLDL_TYPE：2为提示段（底色），其余为普通段；没有小标题的段不显示标题行。
 */
public class BKGL_ListViewAdapter1 extends BaseAdapter {

	class ViewHolder {
		TextView bkgl_dl_bt, bkgl_dl_nr;
	}

	private LayoutInflater inflater;
	private Context parentContext;
	FragmentHelper fh;
	FragmentManager fm;
	private List<BKGL_ItemBean> list = new ArrayList<BKGL_ItemBean>();

	public BKGL_ListViewAdapter1(Context pc, FragmentHelper fh, FragmentManager fm, List<BKGL_ItemBean> data) {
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when there is no row to recycle; otherwise the tagged holder avoids new
		// findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bkgl_dl_item, null);
			holder = new ViewHolder();
			holder.bkgl_dl_bt = (TextView) convertView.findViewById(R.id.bkgl_dl_bt);
			holder.bkgl_dl_nr = (TextView) convertView.findViewById(R.id.bkgl_dl_nr);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BKGL_ItemBean item = list.get(position);
		boolean hasTitle = item.getGLDL_BT() != null && !"".equals(item.getGLDL_BT());
		// Set on every bind so a recycled row never keeps another paragraph's title.
		holder.bkgl_dl_bt.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
		holder.bkgl_dl_bt.setText(hasTitle ? Html.fromHtml(item.getGLDL_BT()) : "");
		// Images in the body are resolved through the shared file and memory caches, and tags Html
		// does not know are passed to MyTagHandler.
		holder.bkgl_dl_nr.setText(Html.fromHtml(item.getGLDL_NR(), new ImageGetter(ImageFileCache.getInstance(), ImageMemoryCache.getInstance(parentContext)), new MyTagHandler(parentContext)));
		holder.bkgl_dl_nr.setMovementMethod(LinkMovementMethod.getInstance());
		// Reset on every bind: e.g. type 2 gets the tip colour, type 1 or 3 goes back to
		// transparent even on a recycled tip row.
		convertView.setBackgroundResource(item.getGLDL_TYPE() == 2 ? R.color.bkgl_tip : android.R.color.transparent);
		return convertView;
	}

}
