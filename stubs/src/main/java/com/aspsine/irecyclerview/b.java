/** Stand-in for IRecyclerView (com.aspsine:irecyclerview, not served): {@link OnLoadMoreListener}
 *  under the shipped (minified) name `b`, whose method `a()` is onLoadMore. */
package com.aspsine.irecyclerview;

public interface b extends OnLoadMoreListener {
    void a();

    @Override
    default void onLoadMore() {
        a();
    }
}
