/*
 * RxFragment base that takes part in Back handling: a subclass may consume Back itself, or the
 * press is passed on through BackHandlerUtils.
 */
package com.health.liaoyu.utils;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.trello.rxlifecycle4.components.support.RxFragment;

public abstract class BackHandledFragment extends RxFragment implements BackPressHandler {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        // Short-circuits when consumesBackPress returns true; otherwise the ViewPager is handed
        // over if present, else this fragment.
        return consumesBackPress() || (getViewPager() == null ? BackHandlerUtils.handleBackPress(this) : BackHandlerUtils.handleBackPress(getViewPager()));
    }

    public boolean consumesBackPress() {
        return false;
    }

    @Deprecated
    public ViewPager getViewPager() {
        return null;
    }
}
