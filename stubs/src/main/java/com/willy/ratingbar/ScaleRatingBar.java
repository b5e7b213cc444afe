/** Stand-in for SimpleRatingBar's ScaleRatingBar (com.willy.ratingbar, not served): the star row
 *  of BaseRatingBar. */
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * This stub adds no scaling, unlike the library's ScaleRatingBar, which animates each star's scale
 * as the rating changes.
 */
public class ScaleRatingBar extends BaseRatingBar {
    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
