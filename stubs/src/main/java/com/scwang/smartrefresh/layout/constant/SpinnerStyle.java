/** Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): how a header sits against the content. */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
