/*
 * Offers two tabs over a pager that cannot be swiped: a list of sites and a map of sites. loadTabs
 * adds the two titled tabs, and createFragment builds a SiteListFragment for position 0 and a
 * SiteMapFragment otherwise. Each fragment is cached by its tab title, so a repeat call for the
 * same tab returns the same instance.
 */
package com.dorrerio.gygas.uis.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorrerio.baseuilib.activities.BaseTabActivity;
import com.dorrerio.baseuilib.fragment.BaseFragment;
import com.dorrerio.baseuilib.views.PagerSlidingTabStrip;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.NormalTabEntity;
import com.dorrerio.gygas.uis.fragments.SiteListFragment;
import com.dorrerio.gygas.uis.fragments.SiteMapFragment;
import com.dorrerio.gygas.uis.views.NoScrollViewPager;

import java.util.HashMap;
import java.util.Map;

public class PeopleSiteActivity extends BaseTabActivity<NormalTabEntity> {

    /**
     * Keyed by tab title and created in initContent before setupViewPager runs.
     */
    private Map<String, BaseFragment> fragmentCache;

    @Override
    protected PagerSlidingTabStrip.TabAddWay getTabAddWay() {
        return PagerSlidingTabStrip.TabAddWay.ITEM_MATCH;
    }

    @Override
    protected String getHeaderTitle() {
        return "便民网点";
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        fragmentCache = new HashMap<>();
        // The offscreen limit equals the tab count, so with two tabs both pages can stay attached;
        // with swiping turned off, pages change only through the tabs.
        viewPager.setOffscreenPageLimit(tabs.size());
        ((NoScrollViewPager) viewPager).setCanScroll(false);
        
        setupViewPager();
    }

    @Override
    protected void loadTabs() {
        tabs.add(new NormalTabEntity("列表模式"));
        tabs.add(new NormalTabEntity("地图模式"));
    }

    @Override
    public Fragment createFragment(int position) {
        NormalTabEntity entity = tabs.get(position);
        // Two tabs with the same title would share one fragment, because the cache key is the
        // title and not the position.
        if (!fragmentCache.containsKey(entity.getTitle())) {
            BaseFragment fragment;
            switch (position) {
                case 0:
                    fragment = new SiteListFragment();
                    break;
                case 1:
                    fragment = new SiteMapFragment();
                    break;
                // Any position past 1 also gets a map fragment.
                default:
                    fragment = new SiteMapFragment();
                    break;
            }

            fragmentCache.put(entity.getTitle(), fragment);
            return fragment;
        } else {
            return fragmentCache.get(entity.getTitle());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_people_site;
    }
}
