/*
 * Builds the home page carousel of strategy articles. initialize inflates the layout, attaches a
 * page-change listener and an anonymous PagerAdapter to the pager, then loads the first list.
 * invalidate swaps in a new BKGL_Bean list and redraws every page. The adapter makes one page per
 * bean, showing its title and cover, and a tap on a page opens BKGL_Container for that bean.
 * showIndicator keeps the "current/total" label in step after each page change and data swap.
 * initialize must run before invalidate, because both invalidate and showIndicator use pager and
 * indicator.
 */
package com.example.zwjxt.kjjt;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.example.zwjxt.R;
import com.example.zwjxt.bean.BKGL_Bean;
import com.example.zwjxt.bkgl.BKGL_Container;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页攻略轮播：每页一篇攻略的封面和标题，点击打开该攻略；右上角显示当前页序号。
 */
public class SysMain_Viewpager {

	/**
	 * A weak reference does not keep SysMain alive; page building and page taps check get() for
	 * null and skip image loading or navigation once it is gone.
	 */
	private WeakReference<SysMain> activity;
	private List<BKGL_Bean> list = new ArrayList<>();
	private ViewPager pager;
	private TextView indicator;

	private PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// getCount reads the same field, so position always indexes the list currently shown.
			final BKGL_Bean bean = list.get(position);
			View page = LayoutInflater.from(container.getContext()).inflate(R.layout.sysmain_carousel_item, container, false);
			((TextView) page.findViewById(R.id.sysmain_carousel_title)).setText(bean.getGL_BT());
			SysMain sysMain = activity.get();
			// With no activity or no cover address, nothing is loaded into the cover view.
			if (sysMain != null && bean.getGL_cover() != null) {
				Glide.with(sysMain).load(bean.getGL_cover()).into((ImageView) page.findViewById(R.id.sysmain_carousel_cover));
			}
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//打开攻略
					SysMain sysMain = activity.get();
					if (sysMain != null) {
						Intent intent = new Intent(sysMain, BKGL_Container.class);
						// The whole bean goes along as the extra, so BKGL_Bean must be storable in
						// an Intent.
						intent.putExtra("bkgl_bean", bean);
						sysMain.startActivity(intent);
					}
				}
			});
			// The page is added to the container here and removed in destroyItem; isViewFromObject
			// matches them because the page itself is the returned key.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// 换了列表时所有页面重建。
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	};

	/**
	 * 建立轮播视图；list可以为null，数据到后再invalidate。
	 */
	public View initialize(WeakReference<SysMain> activity, List<BKGL_Bean> list) {
		this.activity = activity;
		View view = LayoutInflater.from(activity.get()).inflate(R.layout.sysmain_carousel, null);
		pager = (ViewPager) view.findViewById(R.id.sysmain_carousel_pager);
		indicator = (TextView) view.findViewById(R.id.sysmain_carousel_indicator);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator();
			}
		});
		pager.setAdapter(adapter);
		invalidate(list);
		return view;
	}

	/**
	 * 用新的攻略列表刷新轮播。
	 */
	public void invalidate(List<BKGL_Bean> list) {
		// A null list becomes an empty one, so getCount and showIndicator never read null.
		this.list = list == null ? new ArrayList<BKGL_Bean>() : list;
		adapter.notifyDataSetChanged();
		showIndicator();
	}

	private void showIndicator() {
		// Example: on the second of five pages getCurrentItem is 1, so the label reads "2/5"; an
		// empty list clears the label and hides it.
		indicator.setText(list.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + list.size());
		indicator.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
