/*
 * Adapts the image picker's ImageLoader interface to Glide, building two request option sets once
 * in the constructor and reusing them for every load. Thumbnails are center-cropped with a
 * placeholder and error image, preview images skip Glide's memory cache, and clearMemoryCache
 * empties that cache for the whole application.
 */
package com.health.liaoyu.app.utils.tools;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.lcw.library.imagepicker.utils.ImageLoader;

public class GlideLoader implements ImageLoader {

    /**
     * Shared by every loadImage call, because the options are built once rather than per request.
     */
    private RequestOptions defaultOptions;
    private RequestOptions skipCacheOptions;

    public GlideLoader() {
        defaultOptions = new RequestOptions()
                .centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)//降低内存使用
                .placeholder(R.mipmap.icon_image_default)
                .error(R.mipmap.icon_image_default);

        // This separate option set is used only by loadPreImage(ImageView, String). It shares the same
        // default image resource.
        skipCacheOptions = new RequestOptions()
                .skipMemoryCache(true)
                .error(R.mipmap.icon_image_default);
    }

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        // Calling Glide.with on the view's own context ties the request to that context's
        // lifecycle.
        Glide.with(imageView.getContext())
                .load(imagePath)
                .apply(defaultOptions)
                .into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String imagePath) {
        // These options have no centerCrop or placeholder, so the preview keeps the view's own
        // scale type and shows nothing until the image arrives.
        Glide.with(imageView.getContext())
                .load(imagePath)
                .apply(skipCacheOptions)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // Glide requires clearMemory to be called on the main thread.
        Glide.get(MyApplication.getInstance().getApplicationContext()).clearMemory();
    }
}
