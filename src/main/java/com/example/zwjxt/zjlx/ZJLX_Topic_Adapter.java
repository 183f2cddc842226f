/*
 * Serves a ViewPager from views that were built beforehand and are held in mListViews, with
 * topicList kept at the same indexes. Pages are attached in instantiateItem and detached in
 * destroyItem, and the views are never rebuilt. No pager state is saved, because saveState returns
 * null and restoreState is empty.
 */
package com.example.zwjxt.zjlx;

import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.bean.TopicGroupBean;

import java.util.List;

/**
 * 章节练习的翻页适配器：每页是一个题组页面(ZJLX_Topic_Details)的视图，
 * addItem同时追加视图和题组，两个列表下标一致。
 */
public class ZJLX_Topic_Adapter extends PagerAdapter {

	public List<View> mListViews;
	List<TopicGroupBean> topicList;

	/**
	 * Both lists are the caller's own instances, so the caller's later adds through addItem and
	 * the caller's own reads see the same data.
	 */
	public ZJLX_Topic_Adapter(List<View> mListViews, List<TopicGroupBean> topicList) {
		this.mListViews = mListViews;
		this.topicList = topicList;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mListViews.get(position));
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	public void addItem(View view, TopicGroupBean bean) {
		mListViews.add(view);
		topicList.add(bean);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mListViews.get(position), 0);
		return mListViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so a page matches its key by
		// identity.
		return view == object;
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
