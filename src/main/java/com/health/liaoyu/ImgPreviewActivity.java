/*
 * Previews a list of chosen images full screen. onCreate reads the "extra_result_bundle" bundle,
 * its "state_selection" item list and a start index "position", and closes at once if the bundle
 * or the list is missing or empty. setupPager fills a PreviewPagerAdapter, jumps to the start page
 * and keeps a one-based "n/total" counter in step with swipes.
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
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.ui.adapter.PreviewPagerAdapter;

import java.util.ArrayList;

public class ImgPreviewActivity extends AppCompatActivity {
  @BindView(R.id.pager_img)
  ViewPager imgPager;
  @BindView(R.id.tv_position)
  TextView tvPosition;
  private Bundle extras;
  private ArrayList<Item> selectedItems;
  private int position;
  private PreviewPagerAdapter pagerAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_img_preview);
    ButterKnife.bind(this);
    extras = getIntent().getBundleExtra("extra_result_bundle");
    position = getIntent().getIntExtra("position", 0);
    if (extras == null) {
      finish();
      // Without the return, the missing bundle would be read right below.
      return;
    }
    selectedItems = extras.getParcelableArrayList("state_selection");
    if (selectedItems == null || selectedItems.size() == 0) {
      finish();
    } else {
      setupPager();
    }
  }

  private void setupPager() {
    // The index is zero-based but shown one-based; position 2 of five items reads "3/5".
    tvPosition.setText((position + 1) + "/" + selectedItems.size());
    pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager(), null);
    imgPager.setAdapter(pagerAdapter);
    // Items are added and announced before setCurrentItem, so the requested page exists when the
    // pager moves to it.
    pagerAdapter.addAll(selectedItems);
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
      public void onPageScrolled(int i, float v, int i1) {

      }

      @Override
      public void onPageSelected(int i) {
        // The counter follows each swipe, using the same one-based format as the first label.
        position = i;
        tvPosition.setText((position + 1) + "/" + selectedItems.size());
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }
}
