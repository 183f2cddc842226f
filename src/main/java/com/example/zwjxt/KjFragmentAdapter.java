/*
 * Serves pages straight from the caller's list, which is kept by reference, so the pager sees the
 * list as it stands whenever it asks.
 */
package com.example.zwjxt;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * KjFragment、XzlFragment等页内的ViewPager：页面按列表顺序，不带标题。
 */
public class KjFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;

    public KjFragmentAdapter(Context context, FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // position runs from 0 to size minus 1, as given by getCount.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
