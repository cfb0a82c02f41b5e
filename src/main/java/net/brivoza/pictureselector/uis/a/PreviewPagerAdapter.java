/*
 * Gives a ViewPager one ImagePageFragment per image, in list order. The list is held by reference,
 * so getCount follows its current size.
 */
package net.brivoza.pictureselector.uis.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import net.brivoza.pictureselector.entities.ImageEntity;
import net.brivoza.pictureselector.uis.b.ImagePageFragment;

public class PreviewPagerAdapter extends FragmentStatePagerAdapter {
    private List<ImageEntity> images;

    public PreviewPagerAdapter(FragmentManager fm, List<ImageEntity> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A new page fragment is built for each request, because the state pager adapter may
        // destroy and recreate pages.
        return new ImagePageFragment(images.get(position));
    }
}
