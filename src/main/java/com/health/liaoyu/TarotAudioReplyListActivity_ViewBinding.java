/*
 * Binds TarotAudioReplyListActivity's three view fields to views found by id under the given root
 * view, and clears them again on unbind.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class TarotAudioReplyListActivity_ViewBinding implements Unbinder {
  private TarotAudioReplyListActivity target;

  public TarotAudioReplyListActivity_ViewBinding(TarotAudioReplyListActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another class; the quoted
    // string names the field in that error.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tv_race = Utils.findRequiredViewAsType(source, R.id.tv_race, "field 'tv_race'", TextView.class);
  }

  @Override
  public void unbind() {
    TarotAudioReplyListActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.tv_race = null;
  }
}
