/*
 * Adapts the picture library's ImageEngine interface to the app's ImageLoader. Every image-view
 * load, whatever its kind, calls ImageLoader.loadImage with only the view and the URL, so the
 * context and the width and height bounds have no effect. Bitmap loads go through
 * ImageLoader.loadBitmap and are handed back through the library's callback. A single shared
 * instance is created lazily by getInstance.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.interfaces.OnCallbackListener

/**
 * 图片加载引擎
 *
 */
class GlideEngine private constructor() : ImageEngine {
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        ImageLoader.loadImage(imageView, url)
    }

    override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
        ImageLoader.loadImage(imageView, url)
    }

    fun loadImageBitmap(
        context: Context,
        url: String,
        maxWidth: Int,
        maxHeight: Int,
        call: OnCallbackListener<Bitmap>
    ) {
        ImageLoader.loadBitmap(context, url) {
            // Only a BitmapDrawable result reaches the callback; any other result returns early
            // and call is never invoked.
            val drawable = it as? BitmapDrawable ?: return@loadBitmap
            call.onCall(drawable.bitmap)
        }
    }

    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        ImageLoader.loadImage(imageView, url)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        ImageLoader.loadImage(imageView, url)
    }

    override fun pauseRequests(context: Context) {
    }

    override fun resumeRequests(context: Context) {
    }

    companion object {
        private var instance: GlideEngine? = null
        /**
         * The second null check inside the lock stops a thread that was waiting on the lock from
         * building another instance.
         */
        fun getInstance(): GlideEngine? {
            if (instance == null) {
                synchronized(GlideEngine::class.java) {
                    if (instance == null) {
                        instance = GlideEngine()
                    }
                }
            }
            return instance
        }
    }
}
