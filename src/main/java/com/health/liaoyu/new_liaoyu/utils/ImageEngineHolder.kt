/*
 * Adapts the picture-selector library's ImageEngine to ImageLoaderUtils: every load method ignores
 * the context and forwards the view and URL to ImageLoaderUtils.loadImage. Pause and resume are
 * no-ops, and one lazily created instance is shared through getInstance.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.content.Context
import android.widget.ImageView
import com.luck.picture.lib.engine.ImageEngine

class ImageEngineHolder private constructor() : ImageEngine {
    override fun loadImage(context: Context, url: String, view: ImageView) {
        ImageLoaderUtils.loadImage(view, url);
    }

    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        ImageLoaderUtils.loadImage(imageView, url);
    }

    /**
     * A null view or URL returns without loading; the placeholder and error arguments are not
     * passed on.
     */
    override fun loadImage(context: Context?, view: ImageView?, url: String?, placeholder: Int, error: Int) {
        if (view == null) return
        if (url==null) return
        ImageLoaderUtils.loadImage(view, url);
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        ImageLoaderUtils.loadImage(imageView, url);
    }

    override fun pauseRequests(context: Context) {
    }

    override fun resumeRequests(context: Context) {
    }

    companion object {
        private var instance: ImageEngineHolder? = null

        /**
         * Checks once without the lock and again inside it, so only the first caller that gets
         * past both checks creates the instance; afterwards the result is non-null.
         */
        fun getInstance(): ImageEngineHolder? {
            if (instance == null) {
                synchronized(ImageEngineHolder::class.java) {
                    if (instance == null) {
                        instance = ImageEngineHolder()
                    }
                }
            }
            return instance
        }
    }
}
