/** Stand-in for the GrowingIO 2.x SDK's util class (not served): the dp conversion the app uses. */
package com.growingio.android.sdk.utils;

import android.content.Context;

public final class Util {
    private Util() {}

    public static int dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
