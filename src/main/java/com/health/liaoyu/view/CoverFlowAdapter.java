/*
 * getView is final and owns recycling. It reuses the wrapper, takes the wrapper's single child
 * back out as the view a subclass may reuse, copies the cover flow's reflection settings onto the
 * wrapper, and puts the subclass's view back inside. Subclasses only supply the inner view through
 * getCoverFlowItem.
 */
package com.health.liaoyu.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The adapter of a FancyCoverFlow: each item view it makes is put into a
 * FancyCoverFlowItemWrapper that carries the cover flow's reflection settings.
 */
public abstract class CoverFlowAdapter extends BaseAdapter {

    @Override
    public final View getView(int position, View reusableView, ViewGroup parent) {
        // The parent must be a FancyCoverFlow, or this cast throws.
        FancyCoverFlow coverFlow = (FancyCoverFlow) parent;
        View wrappedView = null;
        FancyCoverFlowItemWrapper item;
        if (reusableView != null) {
            // A recycled view must be a wrapper made here; its first child is the inner view from
            // last time.
            item = (FancyCoverFlowItemWrapper) reusableView;
            wrappedView = item.getChildAt(0);
            // The child is removed before the subclass may hand it back, since re-adding a view
            // that still has a parent would throw.
            item.removeAllViews();
        } else {
            item = new FancyCoverFlowItemWrapper(parent.getContext());
        }
        wrappedView = getCoverFlowItem(position, wrappedView, parent);
        item.setReflectionEnabled(coverFlow.isReflectionEnabled());
        item.setReflectionGap(coverFlow.getReflectionGap());
        item.setReflectionRatio(coverFlow.getReflectionRatio());
        item.addView(wrappedView);
        // The wrapper takes the inner view's layout params, so the size the subclass set applies
        // to the whole item.
        item.setLayoutParams(wrappedView.getLayoutParams());
        return item;
    }

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
