/*
 * Connects RecommendActivity's annotated fields and click methods to views inside a source view.
 * The constructor looks up each view by id, assigns it to the target's field, and attaches
 * debouncing click listeners that call setSelectAll, batchAdd and invite. The three clickable
 * views are kept so unbind can remove their listeners and drop every field reference. unbind may
 * run only once.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;

public class RecommendActivity_ViewBinding implements Unbinder {
  private RecommendActivity target;

  /**
   * Views that received a click listener here, kept only so unbind can clear those listeners.
   */
  private View selectAllClickListener;
  private View batchAddClickListener;
  private View inviteClickListener;

  public RecommendActivity_ViewBinding(RecommendActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", IRecyclerView.class);
    target.gameLayout = Utils.findRequiredViewAsType(source, R.id.gameLayout, "field 'gameLayout'", LinearLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", LinearLayout.class);
    target.recommLayout = Utils.findRequiredViewAsType(source, R.id.recommLayout, "field 'recommLayout'", LinearLayout.class);
    View view;
    // One lookup serves both the field and the click handler, so the listener is attached to the
    // same view that is stored.
    view = Utils.findRequiredView(source, R.id.selectAllLayout, "field 'selectAllLayout' and method 'setSelectAll'");
    target.selectAllLayout = Utils.castView(view, R.id.selectAllLayout, "field 'selectAllLayout'", LinearLayout.class);
    selectAllClickListener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSelectAll();
      }
    });
    target.selectAll = Utils.findRequiredViewAsType(source, R.id.selectAll, "field 'selectAll'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.batchAdd, "field 'batchAdd' and method 'batchAdd'");
    target.batchAdd = Utils.castView(view, R.id.batchAdd, "field 'batchAdd'", Button.class);
    batchAddClickListener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.batchAdd();
      }
    });
    // inviteAction has no field in the activity; its view is kept here only so its listener can be
    // removed later.
    view = Utils.findRequiredView(source, R.id.inviteAction, "method 'invite'");
    inviteClickListener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.invite();
      }
    });
  }

  @Override
  public void unbind() {
    RecommendActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.gameLayout = null;
    target.viewpager = null;
    target.indicator = null;
    target.recommLayout = null;
    target.selectAllLayout = null;
    target.selectAll = null;
    target.batchAdd = null;

    selectAllClickListener.setOnClickListener(null);
    selectAllClickListener = null;
    batchAddClickListener.setOnClickListener(null);
    batchAddClickListener = null;
    inviteClickListener.setOnClickListener(null);
    inviteClickListener = null;
  }
}
