/*
 * Pager adapter for pre-built page views: the fragment appends each view with its topic through
 * addItem, and the view list alone decides the page count and what each position shows.
 */
package com.example.zwjxt.scj;

import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.zwjxt.bean.TopicGroupBean;

import java.util.List;

/**
 * 题目适配器
 */
public class SCJ_Topic_Adapter extends PagerAdapter {
    /**
     * Views stay in this list after destroyItem, so instantiateItem re-adds the same view when its
     * page comes back.
     */
    public List<View> mListViews;
    List<TopicGroupBean> topicList;


    public SCJ_Topic_Adapter(List<View> mListViews, List<TopicGroupBean> topic) {//构造方法，参数是页卡，以及页卡对应的题目
        this.mListViews = mListViews;//获取页卡
        this.topicList = topic;
    }

    /**
     * 销毁position位置的页卡
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mListViews.get(position));//删除页卡
    }

    /**
     * Adds to both lists so view i and topic i stay paired; the pager sees the new page only after
     * notifyDataSetChanged.
     */
    public void addItem(View view, TopicGroupBean topic) {
        mListViews.add(view);
        topicList.add(topic);
    }

    @Override
    public int getCount() {
        return mListViews.size();//返回页卡的数量
    }

    /**
     * 初始化position位置的页卡
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(mListViews.get(position), 0);//添加页卡
        return mListViews.get(position);
    }

    /**
     * 判断是否由对象生成界面
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so a match is by identity.
        return (view == object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no page state is saved.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }

}
