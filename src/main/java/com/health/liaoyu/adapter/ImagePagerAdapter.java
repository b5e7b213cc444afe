/*
 * Backs a ViewPager with one ImageDetailFragment per image url, keeping the urls in the adapter's
 * own copy.
 */
package com.health.liaoyu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.health.liaoyu.fragement.ImageDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of full-screen images, one ImageDetailFragment per url (the image preview screens).
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private final List<String> images = new ArrayList<>();

    public ImagePagerAdapter(FragmentManager fm, List<String> images) {
        super(fm);
        setImages(images);
    }

    /**
     * Replaces the copy with the given urls; null leaves it empty. The pager is not notified here.
     */
    public void setImages(List<String> images) {
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Only the url is passed; the other two arguments are null.
        return ImageDetailFragment.newInstance(images.get(position), null, null);
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
