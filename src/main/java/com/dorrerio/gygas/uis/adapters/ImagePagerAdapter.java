/*
 * Feeds a looping image pager. The pages wrap the real images with a copy of the last image at the
 * front and a copy of the first image at the end.
 */
package com.dorrerio.gygas.uis.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorrerio.gygas.entities.KeyEntity;
import com.dorrerio.gygas.uis.fragments.ImageFragment;

import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private List<KeyEntity> images;

    public ImagePagerAdapter(FragmentManager fm, List<KeyEntity> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public int getCount() {
        // With 3 images there are 5 pages; with none there are none.
        return images.isEmpty() ? 0 : images.size()+2;
    }

    @Override
    public Fragment getItem(int position) {
        int index;
        // With 3 images, page 4 shows image 0, page 0 shows image 2, and pages 1 to 3 show images
        // 0 to 2.
        if (position == images.size() + 1)
            index = 0;
        else if (position == 0)
            index = images.size() - 1;
        else
            index = position - 1;
        return new ImageFragment(images.get(index));
    }

}
