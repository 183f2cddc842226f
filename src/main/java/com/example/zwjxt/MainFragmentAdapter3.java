/*
 * Feeds a tabbed pager from a private copy of the given pages and titles them from a fixed
 * two-entry array.
 */
package com.example.zwjxt;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页的两个标签页：第一页课程学习，第二页题库练习。
 * 换专业时换新的适配器，旧页面随之移除，所以用FragmentStatePagerAdapter。
 */
public class MainFragmentAdapter3 extends FragmentStatePagerAdapter {

    private static final String[] TITLES = {"考点学习", "题库练习"};
    private List<Fragment> fragmentList;

    public MainFragmentAdapter3(Context context, FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        // The copy keeps later changes to the caller's list from changing the page count under the
        // pager.
        this.fragmentList = new ArrayList<>(fragmentList);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles exist only for positions 0 and 1; a third page would throw here.
        return TITLES[position];
    }
}
