package com.health.liaoyu.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Hands a back press down to the visible child fragments, then pops the back stack.
 */
public class BackHandlerUtils {

    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    /**
     * Gives the back press to the fragment shown on the pager's current page.
     */
    public static boolean handleBackPress(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return false;
        }
        Object item = adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        return item instanceof Fragment && dispatch((Fragment) item);
    }

    public static boolean handleBackPress(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (dispatch(fragments.get(i))) {
                return true;
            }
        }
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            return true;
        }
        return false;
    }

    private static boolean dispatch(Fragment fragment) {
        return fragment != null && fragment.isVisible() && fragment.getUserVisibleHint()
                && fragment instanceof BackPressHandler && ((BackPressHandler) fragment).onBackPressed();
    }
}
