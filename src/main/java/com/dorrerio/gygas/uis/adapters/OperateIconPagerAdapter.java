/*
 * Splits the icon list into pages of 12 and shows each page in an OperateFragment that gets a
 * subList view of that slice.
 */
package com.dorrerio.gygas.uis.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorrerio.gygas.entities.OperateIconInfoEntity;
import com.dorrerio.gygas.uis.fragments.OperateFragment;

import java.util.List;

public class OperateIconPagerAdapter extends FragmentStatePagerAdapter {

    private List<OperateIconInfoEntity> icons;

    public OperateIconPagerAdapter(FragmentManager fm, List<OperateIconInfoEntity> icons) {
        super(fm);
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // This is ceiling division: 25 icons give 25/12 = 2, plus 1 for the remainder, so 3 pages.
        // An empty list gives 0 pages.
        return icons.size()/12 +
                (icons.size()%12 == 0 ? 0 : 1);
    }

    @Override
    public Fragment getItem(int position) {
        int from = position*12;
        // The last page is clamped: page 2 of 25 icons covers index 24 up to 25, which is one
        // icon.
        int to = from+12>icons.size() ?
                icons.size() : from+12;
        return new OperateFragment(icons.subList(from, to));
    }

}
