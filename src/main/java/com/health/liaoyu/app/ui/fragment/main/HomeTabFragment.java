/*
 * Wraps another fragment as a tab. The static method of stores the page. onCreateView builds an
 * empty FrameLayout with id home_tab_page, and onViewCreated puts the page into it through the
 * child fragment manager. The page lives only in a field, so only tabs built through of have one.
 */
package com.health.liaoyu.app.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.health.liaoyu.R;
import com.health.liaoyu.fragement.BaseHomeFragment;

/**
 * A tab of the v1 main screen that shows one of the program's own tab pages (NewHomeAnswerFragment,
 * NewDiscoverFragment, which are not home pages of the older kind) as its child.
 */
public class HomeTabFragment extends BaseHomeFragment {
    private Fragment page;

    public static HomeTabFragment of(Fragment page) {
        HomeTabFragment tab = new HomeTabFragment();
        tab.page = page;
        return tab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(R.id.home_tab_page);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lookup skips the replace when a child already fills the container, for example one
        // the child manager restored, so the page is never added twice.
        if (page != null && getChildFragmentManager().findFragmentById(R.id.home_tab_page) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.home_tab_page, page).commit();
        }
    }
}
