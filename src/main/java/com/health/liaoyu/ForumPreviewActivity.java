/*
 * Full-screen image viewer that pages through a list of image URLs passed in the intent, starting
 * at a given index. onCreate reads the "imgs" and "position" extras and closes right away when
 * there is nothing to show. setupPager fills the ViewPager, jumps to the start page, and keeps the
 * "n/total" label and the position field in step as the user swipes. Tapping the pager closes the
 * screen.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.adapter.ImagePagerAdapter;

import java.util.ArrayList;

public class ForumPreviewActivity extends AppCompatActivity {

    @BindView(R.id.pager_img)
    ViewPager imgPager;

    @BindView(R.id.tv_position)
    TextView tvPosition;

    /**
     * Zero-based index of the image on screen. It starts from the intent and is updated on each
     * page change.
     */
    private int position;
    private ArrayList<String> imgUrls;
    private ImagePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_preview);
        ButterKnife.bind(this);

        // With no "position" extra the viewer starts at the first image.
        position = getIntent().getIntExtra("position", 0);
        imgUrls = getIntent().getStringArrayListExtra("imgs");
        // A missing or empty list finishes the screen and returns early, so setupPager never runs
        // without images.
        if (imgUrls == null || imgUrls.size() == 0) {
            finish();
            return;
        }

        setupPager();
    }

    private void setupPager() {
        // The position label is shown only when there is more than one image.
        int positionVisibility = imgUrls.size() > 1 ? View.VISIBLE : View.GONE;
        tvPosition.setVisibility(positionVisibility);
        VdsAgent.onSetViewVisibility(tvPosition, positionVisibility);
        // The label is one-based. For example, position 0 of 3 images reads "1/3".
        tvPosition.setText((position + 1) + "/" + imgUrls.size());

        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), null);
        imgPager.setAdapter(pagerAdapter);

        // The images are set after the adapter is attached, then the pager moves to the start page
        // once the adapter has items.
        pagerAdapter.setImages(imgUrls);
        pagerAdapter.notifyDataSetChanged();
        imgPager.setCurrentItem(position);

        imgPager.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        imgPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the new page in the outer field; the parameter of the same name shadows
                // it, hence the qualified access.
                ForumPreviewActivity.this.position = position;
                tvPosition.setText((ForumPreviewActivity.this.position + 1) + "/" + imgUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
