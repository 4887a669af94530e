/*
 * Pager adapter that serves fragments and their titles from two parallel collections given at
 * construction. The page count comes from the fragment list alone.
 */
package com.privenix.bear_police_android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标签页通用的Fragment适配器，标题给TabLayout显示
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public FragmentPageAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments. A shorter array throws an
        // ArrayIndexOutOfBoundsException when the title for the extra page is requested.
        return titles[position];
    }
}
