/*
 * Pager adapter for tab screens: titles and the page count come from the tab list, and fragments
 * come from the FragmentProvider by position. As a FragmentStatePagerAdapter it keeps the saved
 * state of off-screen pages rather than their fragments.
 */
package com.dorrerio.baseuilib.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorrerio.baseuilib.callback.FragmentProvider;
import com.dorrerio.baseuilib.entities.TabPagerEntity;

import java.util.List;

/**
 * 通用TabPagerAdapter
 * @param <T> 继承自TabPagerEntity
 */

public class TabPagerAdapter<T extends TabPagerEntity> extends FragmentStatePagerAdapter {
    private List<T> tabs;
    private FragmentProvider fragmentProvider;

    public TabPagerAdapter(FragmentManager fm, List<T> tabs, FragmentProvider fragmentProvider) {
        super(fm);
        // The list is kept by reference, so changes to it must be followed by notifyDataSetChanged
        // for the pager to see them.
        this.tabs = tabs;
        this.fragmentProvider = fragmentProvider;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the pager needs a fragment for a position with none in place, so the
        // provider should return a new instance each time.
        return fragmentProvider.createFragment(position);
    }
}
