/** Stand-in for MagicHeaderViewPager (com.culiu.mhvp, not served): its size helper (MagicHeaderUtils);
 *  dp2px(context, dp) = dp in pixels. */
package com.culiu.mhvp.core;

import android.content.Context;

public final class MagicHeaderUtils {
    private MagicHeaderUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
