/*
 * Backs a ViewPager with page views that the caller builds in advance, each paired with a
 * TopicGroupBean in a second list kept at the same index. Pages are attached and detached by
 * adding and removing the stored view, and a page matches its object by identity. The page count
 * follows the view list.
 */
package com.example.zwjxt.kqmn;

import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.bean.TopicGroupBean;

import java.util.List;

public class KQMN_Topic_Adapter extends PagerAdapter{
	public KQMN_Topic_Adapter(List<View> listViews, List<TopicGroupBean> topicList) {
        this.mListViews = listViews;// 构造方法，参数是页卡，以及对应的题目组
        this.topicList = topicList;
    }
	public List<View> mListViews;
	List<TopicGroupBean> topicList;
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mListViews.get(position));
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {
		return mListViews.size();// 返回页卡的数量
	}

	public void addItem(View view,TopicGroupBean topicGroupBean) {
		// This writes into the lists passed to the constructor and keeps the two lists in step. It
		// does not notify the pager of the change.
		mListViews.add(view);
		topicList.add(topicGroupBean);
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mListViews.get(position), 0);
		return mListViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// Returning null means the adapter saves no paging state.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}
}
