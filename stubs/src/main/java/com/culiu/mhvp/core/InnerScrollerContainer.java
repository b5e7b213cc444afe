/** Stand-in for MagicHeaderViewPager (com.culiu.mhvp, not served): a page that holds an inner scrollable
 *  (InnerScrollerContainer). */
package com.culiu.mhvp.core;

public interface InnerScrollerContainer {
    void setOuterScroller(OuterScroller outerScroller, int myPosition);
}
