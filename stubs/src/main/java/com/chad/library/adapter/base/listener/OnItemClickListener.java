/** Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base, not served; the code uses
 *  both its 3.x API and the 4.x beta API that still had this package): item clicks. */
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemClickListener {
    void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
