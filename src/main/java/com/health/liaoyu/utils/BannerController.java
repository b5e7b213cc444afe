package com.health.liaoyu.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.health.liaoyu.R;
import com.health.liaoyu.entity.BannerEntity;
import com.health.liaoyu.homeComponents.SlideComponents;
import com.health.liaoyu.view.MyAutoSwitchPager;

import java.util.ArrayList;

/**
 * Fills a banner block: the pager with the banner images (a tap opens a banner's link), the dots
 * under it and the block's height. In slide mode every banner is shown; otherwise only the one
 * at the given position.
 */
public class BannerController {

    private final Activity activity;
    private final boolean slideMode;
    private int style;
    private MyAutoSwitchPager boundPager;

    public BannerController(Activity activity, boolean slideMode) {
        this.activity = activity;
        this.slideMode = slideMode;
    }

    public BannerController(Activity activity) {
        this(activity, true);
    }

    /** Stops the auto-switching of the banner last shown (the screen is going away). */
    public void release() {
        if (boundPager != null) {
            boundPager.stopSwitch();
            boundPager = null;
        }
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setBannerType(int type) {
        setStyle(type);
    }

    public void bind(int position, RelativeLayout container, MyAutoSwitchPager pager, final LinearLayout indicator,
                     SlideComponents.SlideData data) {
        boundPager = pager;
        final ArrayList<BannerEntity> banners = new ArrayList<>();
        if (slideMode || position < 0 || position >= data.getBanners().size()) {
            banners.addAll(data.getBanners());
        } else {
            banners.add(data.getBanners().get(position));
        }
        container.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
        double height = data.getHeight();
        if (height > 0) {
            int width = CommonUtils.getScreenWidth(activity);
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            // Small values are a ratio of the width, larger ones a height in dp.
            lp.height = height < 10 ? (int) (width * height) : CommonUtils.dp2px(activity, (float) height);
            container.setLayoutParams(lp);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup parent, int i) {
                final BannerEntity banner = banners.get(i);
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(activity).load(banner.getLinkUrl()).into(image);
                image.setOnClickListener(v -> CommonUtils.openUri(activity, banner.getActionType()));
                parent.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup parent, int i, @NonNull Object object) {
                parent.removeView((View) object);
            }
        });
        showDots(indicator, banners.size(), 0);
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                showDots(indicator, banners.size(), i);
            }
        });
    }

    public void init(int position, RelativeLayout container, MyAutoSwitchPager pager, LinearLayout indicator,
                     SlideComponents.SlideData data) {
        bind(position, container, pager, indicator, data);
    }

    public void show(int position, RelativeLayout container, MyAutoSwitchPager pager, LinearLayout indicator,
                     SlideComponents.SlideData data) {
        bind(position, container, pager, indicator, data);
    }

    public void showBanner(int position, RelativeLayout container, MyAutoSwitchPager pager, LinearLayout indicator,
                           SlideComponents.SlideData data) {
        bind(position, container, pager, indicator, data);
    }

    private void showDots(LinearLayout indicator, int count, int selected) {
        indicator.removeAllViews();
        if (count <= 1) {
            return;
        }
        int size = CommonUtils.dp2px(activity, 5);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(activity);
            dot.setBackgroundResource(i == selected ? R.drawable.circle_indicator_selected : R.drawable.shape_ring_gray);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = CommonUtils.dp2px(activity, 7);
            indicator.addView(dot, lp);
        }
    }
}
