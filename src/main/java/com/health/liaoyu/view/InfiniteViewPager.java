package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.health.liaoyu.entity.BannerEntity;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;

/**
 * A pager of banner images that wraps around in both directions; the listener gets the index of
 * the banner shown. A tap opens the banner's link.
 */
public class InfiniteViewPager extends ViewPager {

    /**
     * Pages on either side of the start; far more than anyone swipes.
     */
    private static final int LOOPS = 1000;

    public interface InfinitePageChangeListener {
        void onPositionSelected(int realPosition);
    }

    private final ArrayList<BannerEntity> banners = new ArrayList<>();
    private InfinitePageChangeListener listener;

    public InfiniteViewPager(Context context) {
        super(context);
        init();
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null && !banners.isEmpty()) {
                    listener.onPositionSelected(position % banners.size());
                }
            }
        });
    }

    public void setInfinitePageChangeListener(InfinitePageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the banners; the layout is the pager's container and the type the block's style.
     */
    public void setData(LinearLayout pagerLayout, String type, ArrayList<BannerEntity> items) {
        banners.clear();
        banners.addAll(items);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size() <= 1 ? banners.size() : banners.size() * LOOPS * 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                final BannerEntity banner = banners.get(position % banners.size());
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(image).load(banner.getLinkUrl()).into(image);
                image.setOnClickListener(v -> CommonUtils.openUri(v.getContext(), banner.getActionType()));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        if (banners.size() > 1) {
            setCurrentItem(banners.size() * LOOPS, false);
        }
    }
}
