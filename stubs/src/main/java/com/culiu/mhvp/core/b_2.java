/** Stand-in for MagicHeaderViewPager (com.culiu.mhvp, not served): a page that holds an inner scrollable
 *  (InnerScrollerContainer) under its shipped (minified) name b_2. */
package com.culiu.mhvp.core;

public interface b_2 {
    void a(e outerScroller, int index);
}
