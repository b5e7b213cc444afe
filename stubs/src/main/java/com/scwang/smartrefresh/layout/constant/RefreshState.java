/** Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): states of a refresh. */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish
}
