/** Stand-in for MagicHeaderViewPager (com.culiu.mhvp, not served): an inner scrollable (InnerScroller) under its shipped
 *  (minified) name a_2; a(outer, index) registers it with its outer scroller at a page index. */
package com.culiu.mhvp.core;

public interface a_2 {
    void a(e outerScroller, int index);
}
