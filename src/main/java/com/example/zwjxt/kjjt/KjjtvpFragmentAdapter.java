package com.example.zwjxt.kjjt;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of a chapter's slides (JTVP_Fragment). KJJT_Vedio makes a new one for every chapter on
 * the same FragmentManager, so pages are kept by this adapter rather than looked up by tag.
 */
public class KjjtvpFragmentAdapter extends FragmentStatePagerAdapter {
    private Context mContext;
    private List<Fragment> fragmentList;

    public KjjtvpFragmentAdapter(Context context, FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.mContext = context;
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
