/** Stand-in for MagicHeaderViewPager (com.culiu.mhvp, not served): an inner scrollable (InnerScroller);
 *  register2Outer(outer, index) registers it with its outer scroller at a page index. */
package com.culiu.mhvp.core;

public interface InnerScroller {
    void register2Outer(OuterScroller outerScroller, int index);
}
