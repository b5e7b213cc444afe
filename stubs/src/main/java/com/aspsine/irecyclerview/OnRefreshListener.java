/** Stand-in for IRecyclerView (com.aspsine:irecyclerview, not served): pull-to-refresh callback. */
package com.aspsine.irecyclerview;

public interface OnRefreshListener {
    void onRefresh();
}
