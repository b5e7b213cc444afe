package com.health.liaoyu.utils;

import android.content.Context;

import com.health.liaoyu.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Small app-wide helpers of the legacy screens: the analytics event with one label, and the
 * transition used when a screen opens another over itself (in from the right).
 */
public class AppUtil {

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static int enterAnim(Context context) {
        return R.anim.anim_right_in;
    }

    public static int exitAnim(Context context) {
        return R.anim.fade_out;
    }
}
