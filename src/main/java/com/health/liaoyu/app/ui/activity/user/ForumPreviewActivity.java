/*
 * Shows a swipeable full-screen preview of image URLs passed in the launching intent, starting at
 * a given index, with a current/total counter. onCreate binds the views and reads the extras. It
 * closes the screen at once when no URLs arrive; otherwise setupViewPager fills the pager and
 * keeps the counter in step with the shown page. Tapping the pager closes the screen.
 */
package com.health.liaoyu.app.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.R;
import com.health.liaoyu.adapter.ImagePagerAdapter;

import java.util.ArrayList;

public class ForumPreviewActivity extends AppCompatActivity {

    /**
     * Zero-based index of the page being shown; the counter displays this value plus one.
     */
    private int position;

    private ArrayList<String> imageUrls;

    @BindView(R.id.pager_img)
    ViewPager imgPager;

    @BindView(R.id.tv_position)
    TextView tvPosition;

    private ImagePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_img_preview);
        // Binding must follow setContentView, because the views it looks up exist only after the
        // layout is inflated.
        ButterKnife.bind(this);

        position = getIntent().getIntExtra("position", 0);
        imageUrls = getIntent().getStringArrayListExtra("imgs");

        // The return is needed because finish does not stop onCreate, and setupViewPager would
        // otherwise read a null or empty list.
        if (imageUrls == null || imageUrls.size() == 0) {
            finish();
            return;
        }

        setupViewPager();

    }

    private void setupViewPager() {
        // The counter is shown only for more than one image; a single image hides it with GONE, so
        // it takes no space.
        int visibility = imageUrls.size() > 1 ? View.VISIBLE : View.GONE;
        tvPosition.setVisibility(visibility);
        // Reports the visibility change to the GrowingIO SDK's VdsAgent.
        VdsAgent.onSetViewVisibility(tvPosition, visibility);
        // For example, with position 2 and five URLs the counter reads 3/5.
        tvPosition.setText((position + 1) + "/" + imageUrls.size());

        adapter = new ImagePagerAdapter(getSupportFragmentManager(), null);
        imgPager.setAdapter(adapter);
        // The images are set after the adapter is attached, and notifyDataSetChanged makes the
        // pager pick up the new page count.
        adapter.setImages(imageUrls);
        adapter.notifyDataSetChanged();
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
            public void onPageSelected(int pos) {
                // The field is updated first, because the counter text below is built from it.
                ForumPreviewActivity.this.position = pos;
                tvPosition.setText((position + 1) + "/" + imageUrls.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
}
