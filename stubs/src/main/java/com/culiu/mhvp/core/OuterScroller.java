/** Stand-in for MagicHeaderViewPager (com.culiu.mhvp, not served): the outer scroller (OuterScroller, which the
 *  MagicHeaderViewPager is). */
package com.culiu.mhvp.core;

public interface OuterScroller {
    /** The ViewPager of the outer scroller. */
    androidx.viewpager.widget.ViewPager getViewPager();
}
