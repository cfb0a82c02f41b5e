/*
 * Hosts a ViewPager with a PagerSlidingTabStrip. initContent finds both views, styles the strip
 * from the overridable color, divider and add-way hooks, creates an empty tabs list and calls
 * loadTabs. The subclass fills tabs, then calls setupViewPager, which builds a TabPagerAdapter
 * that asks this activity, as FragmentProvider, for each page's fragment and links the strip to
 * the pager. Page changes reach this activity through the strip, and currentPosition records the
 * selected page.
 */
package com.dorrerio.baseuilib.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dorrerio.baseuilib.R;
import com.dorrerio.baseuilib.adapters.TabPagerAdapter;
import com.dorrerio.baseuilib.callback.FragmentProvider;
import com.dorrerio.baseuilib.entities.TabPagerEntity;
import com.dorrerio.baseuilib.util.ScreenUtil;
import com.dorrerio.baseuilib.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * TabPager基类
 */

public abstract class BaseTabActivity<T extends TabPagerEntity> extends BaseSwipeBackActivity implements ViewPager.OnPageChangeListener, FragmentProvider {

    protected ViewPager viewPager;
    protected PagerSlidingTabStrip tabStrip;

    protected List<T> tabs;
    protected TabPagerAdapter pagerAdapter;
    protected abstract void loadTabs();

    /**
     * Stays -1 until the first onPageSelected call; setupViewPager does not set it.
     */
    protected int currentPosition = -1;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        viewPager = (ViewPager) findView(R.id.pre_pager);
        tabStrip = (PagerSlidingTabStrip) findView(R.id.pre_tab_layout);

        initTabStrip();
        // Created just before loadTabs, so the subclass adds to a fresh empty list.
        tabs = new ArrayList<T>();
        loadTabs();
    }

    protected void initTabStrip() {
        // Text color resolves a color resource here, while the selected text and the indicator
        // take resource ids directly. Heights convert dp to pixels: a 2 dp indicator and a 1 dp
        // underline.
        tabStrip.setTextColor(getResources().getColor(getTabTextColor()));
        tabStrip.setSelectedTextColorResource(getIndicatorColor());
        tabStrip.setIndicatorColorResource(getIndicatorColor());
        tabStrip.setIndicatorHeight(ScreenUtil.dpToPx(2.0F));
        tabStrip.setUnderlineColor(getResources().getColor(R.color.black_divider));
        tabStrip.setUnderlineHeight(ScreenUtil.dpToPx(1.0F));
        tabStrip.setDrawDivider(isDividerDrawn());
        tabStrip.setTabAddWay(getTabAddWay());
    }

    protected boolean isDividerDrawn() {
        return true;
    }

    protected int getIndicatorColor() {
        return R.color.colorPrimary;
    }

    protected int getTabTextColor() {
        return R.color.black_normal;
    }

    /**
     * 必须在LoadTabs结束后调用的方法
     */
    protected void setupViewPager() {
        // With no tabs nothing is attached and the pager keeps no adapter.
        if(tabs == null || tabs.size() == 0) return;
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabs, this);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // The listener is set on the strip after setViewPager, so page changes reach this activity
        // through the strip.
        tabStrip.setOnPageChangeListener(this);
    }

    protected PagerSlidingTabStrip.TabAddWay getTabAddWay() {
        return PagerSlidingTabStrip.TabAddWay.ITEM_WARP;
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
