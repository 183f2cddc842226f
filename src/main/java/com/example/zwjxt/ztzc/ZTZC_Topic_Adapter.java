/*
 * Pager adapter over views built elsewhere, one page per view, keeping a parallel list of
 * TopicGroupBean that addItem grows in step.
 */
package com.example.zwjxt.ztzc;

import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.bean.TopicGroupBean;

import java.util.List;

public class ZTZC_Topic_Adapter extends PagerAdapter{

	public List<View> mListViews;
	List<TopicGroupBean> topicList;

	public ZTZC_Topic_Adapter(List<View> mListViews, List<TopicGroupBean> topicList) {
		this.mListViews = mListViews;		
		this.topicList=topicList;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mListViews.get(position));
	}

	/**
	 * Counts views only; topicList has no effect on the page count.
	 */
	public int getCount() {
		return mListViews.size();
	}

	public void addItem(View view,TopicGroupBean bean){
		// Does not notify the pager, so the caller has to call notifyDataSetChanged for the new
		// page to appear.
		mListViews.add(view);
		topicList.add(bean);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mListViews.get(position), 0);
		// The view itself is returned as the page key, and isViewFromObject matches it by
		// identity.
		return mListViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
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
