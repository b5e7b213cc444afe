/** Stand-in for MagicHeaderViewPager (com.culiu.mhvp, not served): its size helper under the shipped (minified) name c;
 *  a(context, dp) = dp in pixels. */
package com.culiu.mhvp.core;

import android.content.Context;

public final class c {
    private c() {
    }

    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
