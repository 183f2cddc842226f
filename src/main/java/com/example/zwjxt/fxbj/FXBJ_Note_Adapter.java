/*
 * Pages through a list of prebuilt views in a ViewPager, keeping a parallel list of note beans in
 * step with them. Each page's key object is the view itself, so isViewFromObject compares by
 * identity. The page count comes from the view list only.
 */
package com.example.zwjxt.fxbj;

import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.bean.FXBJ_Note_Bean;

import java.util.List;

public class FXBJ_Note_Adapter extends PagerAdapter {
	public List<View> mListViews;
	List<FXBJ_Note_Bean> topicList;

	public FXBJ_Note_Adapter(List<View> mListViews,
							 List<FXBJ_Note_Bean> topicList) {
		this.mListViews = mListViews;
		this.topicList=topicList;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mListViews.get(position));
	}

	/**
	 * Appends to both lists so their indexes stay aligned; it does not call notifyDataSetChanged
	 * itself.
	 */
	public void addItem(View view,FXBJ_Note_Bean noteBean){
		mListViews.add(view);
		topicList.add(noteBean);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return mListViews.size();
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
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
