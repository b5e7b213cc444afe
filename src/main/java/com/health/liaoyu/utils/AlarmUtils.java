/*
 * Static helpers that alert the user. vibrateAndPlay starts a one-shot vibration pattern on the
 * system vibrator and then plays the default notification sound; each step can also be called
 * alone.
 */
package com.health.liaoyu.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

public class AlarmUtils {

    /**
     * 播放默认通知铃声
     */
    public static void playDefaultRingtone(Context context) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone sound = RingtoneManager.getRingtone(context, uri);
        // RingtoneManager returns null when no ringtone can be opened for the default notification
        // URI, so the sound is skipped then.
        if (sound != null) {
            sound.play();
        }
    }

    public static void vibrateAndPlay(Context context, long[] pattern) {
        vibrate2(context, pattern, false);
        playDefaultRingtone(context);
    }

    public static void vibrate2(Context context, long[] pattern, boolean isRepeat) {
        Vibrator vibe =  (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat index of 1 replays the pattern from its second element until cancelled; -1
        // plays it once.
        vibe.vibrate(pattern, isRepeat ? 1 : -1);
    }
}
