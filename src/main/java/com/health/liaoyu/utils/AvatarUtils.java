package com.health.liaoyu.utils;

import android.content.Context;

import com.health.liaoyu.R;

/**
 * The picture shown for a user without an avatar.
 */
public class AvatarUtils {

    public static int defaultAvatar(Context context) {
        return R.drawable.default_avatar;
    }
}
