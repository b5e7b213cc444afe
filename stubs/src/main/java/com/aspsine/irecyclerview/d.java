/** Stand-in for IRecyclerView (com.aspsine:irecyclerview, not served): {@link OnRefreshListener}
 *  under the shipped (minified) name `d`, whose method `i_()` is onRefresh. */
package com.aspsine.irecyclerview;

public interface d extends OnRefreshListener {
    void i_();

    @Override
    default void onRefresh() {
        i_();
    }
}
