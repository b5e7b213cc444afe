/** Stand-in for IRecyclerView (com.aspsine:irecyclerview, not served): a refresh header view that
 *  implements this is told how the pull goes. */
package com.aspsine.irecyclerview;

public interface RefreshTrigger {
    void onStart(boolean automatic, int headerHeight, int finalHeight);

    void onMove(boolean finished, boolean automatic, int moved);

    void onRefresh();

    void onRelease();

    void onComplete();

    void onReset();
}
