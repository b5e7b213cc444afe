package com.health.liaoyu.utils

import android.content.Context
import com.bumptech.glide.Glide

/**
 * Keeps the signed-in user's avatar at hand: the image is fetched into Glide's disk cache, so
 * later screens show it without waiting for the network.
 */
object AvatarLoader {
    fun saveAvatar(context: Context?, url: String?) {
        if (context == null || url.isNullOrEmpty()) return
        Glide.with(context.applicationContext).load(url).preload()
    }
}
