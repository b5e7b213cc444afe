/** Stand-in for MagicHeaderViewPager (com.culiu.mhvp, not served): the outer scroller (the MagicHeaderViewPager) under its
 *  shipped (minified) name e. */
package com.culiu.mhvp.core;

public interface e {
    /** The ViewPager of the outer scroller. */
    androidx.viewpager.widget.ViewPager getViewPager();
}
