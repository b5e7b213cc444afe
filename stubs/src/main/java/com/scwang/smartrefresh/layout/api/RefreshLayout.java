/** Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the refresh layout as listeners and headers see it. */
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshLayout {
    ViewGroup getLayout();

    RefreshState getState();

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    boolean autoRefresh();

    RefreshLayout setEnableRefresh(boolean enabled);
}
