/*
 * Opens a full-screen image gallery from a URL list passed in the intent. First the selected
 * image, with the suffix appended, loads into a hint image of the size given by scales. That image
 * is animated for 200 ms towards the screen centre, raised by 25 dp. When the animation ends the
 * hint is hidden and a pager of ImageDetailFragment pages, each given the URL, suffix and
 * watermark, opens at the same position. A counter shows the current page out of the total and
 * follows page changes.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.fragement.ImageDetailFragment;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GalleryActivity extends FragmentActivity {

    ArrayList<String> urls;
    int position;
    String suffix;
    String watermark;
    int[] locations;
    /**
     * Index 0 is the hint image's width and index 1 its height in pixels; both entries are read
     * without a check.
     */
    int[] scales;
    String pageName = "GalleryActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        getActionBar().hide();
        Intent intent = getIntent();
        urls = intent.getStringArrayListExtra("urls");
        // Without a URL list there is nothing to show, so the activity closes and the rest of
        // onCreate is skipped.
        if (urls == null) {
            finish();
            return;
        }
        position = intent.getIntExtra("position", 0);
        locations = intent.getIntArrayExtra("locations");
        scales = intent.getIntArrayExtra("scales");
        suffix = intent.getStringExtra("suffix");
        watermark = intent.getStringExtra("watermark");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // 25 dp converted to pixels, used to lift the hint image's centred position.
        final int hand = CommonUtils.dpToPx(getApplicationContext(), 25);
        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        final ImageView hintImg = (ImageView) findViewById(R.id.hintImg);
        if (urls != null) {
            Glide.with(this).load(
                    urls.get(position)
                            + suffix)
                    .into(hintImg);
        }
        // The hint image takes exactly the size from scales, so the centring arithmetic below uses
        // the same numbers.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(scales[0],
                scales[1]);
        hintImg.setLayoutParams(fl);
        StringUtils.check(watermark);
        // Example: on a 1080x1920 screen with scales 600x400 and hand at 75 px, translationX is
        // (1080-600)/2 = 240. translationY is (1920-400)/2-75 = 685, both measured from where the
        // image is laid out.
        int pInvisibleWidth = (width - scales[0]) / 2;
        int pInvisibleHeight = (height - scales[1]) / 2 - hand;
        // move the hint image to the centre of the screen, then show the pager
        ViewCompat.animate(hintImg)
                .translationX(pInvisibleWidth)
                .translationY(pInvisibleHeight)
                .setDuration(200L)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(View view) {
                        // The adapter is attached only after the move ends, so the pager stays
                        // empty for those 200 ms and then jumps to the chosen position.
                        hintImg.setAnimation(null);
                        hintImg.setVisibility(View.GONE);
                        GalleryActivity.ImagePagerAdapter adapter = new ImagePagerAdapter(
                                getSupportFragmentManager(), urls, suffix);
                        pager.setAdapter(adapter);
                        pager.setCurrentItem(position);

                    }

                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationCancel(View view) {
                    }
                });
        // Keeps up to three pages on each side of the current one alive.
        pager.setOffscreenPageLimit(3);
        final TextView tv = (TextView) findViewById(R.id.savepic);
        // The counter is 1-based: position 0 in a list of 5 shows "1 / 5".
        tv.setText(String.format("%d / %d", position + 1, urls.size()));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tv.setText(String.format("%d / %d", position + 1, urls.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pager.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Not static, so getItem reads the activity's watermark field directly; the state adapter can
     * drop fragments far from the current page and rebuild them from the URL.
     */
    public class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<String> urls;
        private String suffix;

        public ImagePagerAdapter(FragmentManager fm,
                                 ArrayList<String> urls, String suffix) {
            super(fm);
            this.suffix = suffix;
            this.urls = urls;
        }

        @Override
        public Fragment getItem(int index) {
            String url = this.urls.get(index);
            return ImageDetailFragment.newInstance(url, suffix, watermark);
        }

        @Override
        public int getCount() {
            return this.urls.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends analytics tracking of this page under pageName each time the activity pauses.
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
