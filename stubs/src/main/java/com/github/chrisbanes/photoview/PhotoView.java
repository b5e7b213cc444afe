/** Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview, not served): an image view that
 *  zooms and pans by touch, on the served imagezoom ImageViewTouch. */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class PhotoView extends ImageViewTouch {
    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    }
}
