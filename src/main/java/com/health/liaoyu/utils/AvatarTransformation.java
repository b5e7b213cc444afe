package com.health.liaoyu.utils;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * The round crop of avatars loaded with Glide.
 */
public class AvatarTransformation extends CircleCrop {

    public AvatarTransformation(Context context) {
    }
}
