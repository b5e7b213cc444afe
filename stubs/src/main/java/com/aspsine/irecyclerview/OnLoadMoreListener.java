/** Stand-in for IRecyclerView (com.aspsine:irecyclerview, not served): load-more callback. */
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
