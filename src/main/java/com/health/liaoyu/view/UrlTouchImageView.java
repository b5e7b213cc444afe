/*
 * A FrameLayout built in code: a zoomable ImageViewTouch fills it, and a white TextView with a
 * shadow sits at its bottom end corner. loadImage hands the address to Glide and sets the
 * watermark, which is hidden whenever its text is empty.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * A zoomable image loaded from a url (plus the image service's size suffix), with an optional
 * watermark text over its corner.
 */
public class UrlTouchImageView extends FrameLayout {

    private final ImageViewTouch imageView;
    private final TextView watermarkView;

    public UrlTouchImageView(Context context) {
        this(context, null);
    }

    public UrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image view is created in code with no attributes, so layout attributes reach only
        // the frame, not the image.
        imageView = new ImageViewTouch(context, null);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        watermarkView = new TextView(context);
        watermarkView.setTextColor(Color.WHITE);
        // The dark shadow keeps the white watermark readable over light parts of the image.
        watermarkView.setShadowLayer(2, 1, 1, Color.BLACK);
        watermarkView.setVisibility(GONE);
        addView(watermarkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    public ImageViewTouch getImageView() {
        return imageView;
    }

    public void loadImage(String url, String suffix, String watermark) {
        // An empty url loads nothing and leaves any earlier image in place, but the watermark is
        // still updated.
        if (!TextUtils.isEmpty(url)) {
            // The suffix is appended as it stands, with no separator added.
            Glide.with(getContext()).load(TextUtils.isEmpty(suffix) ? url : url + suffix).into(imageView);
        }
        watermarkView.setText(watermark);
        watermarkView.setVisibility(TextUtils.isEmpty(watermark) ? GONE : VISIBLE);
    }
}
