/** Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): what a header may ask of the layout that holds it. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
