/*
 * Runs a vibration pattern once through the system Vibrator. It does nothing for a null context or
 * a device without a vibrator.
 */
package com.health.liaoyu.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates the phone in a pattern of off and on times (ms), once.
 */
public class VibratorUtils {

    public static void vibrate(Context context, long[] pattern) {
        if (context == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // A repeat index of -1 plays the pattern once. The first entry is the wait before the
            // first buzz.
            vibrator.vibrate(pattern, -1);
        }
    }
}
