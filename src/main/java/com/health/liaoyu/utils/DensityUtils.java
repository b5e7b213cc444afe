package com.health.liaoyu.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.health.liaoyu.new_liaoyu.utils.UriJumper;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Screen-size conversions, number formats, Umeng events and uri opening used across the screens.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDensityDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }

    /** Whole numbers without decimals, others with up to two: 12 -> "12", 12.5 -> "12.5". */
    public static String format(double value) {
        return new DecimalFormat("0.##").format(value);
    }

    public static String formatMoney(double value) {
        return format(value);
    }

    /** Seconds as mm:ss, or hh:mm:ss from one hour on. */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    /** Opens an app uri through {@link UriJumper}. */
    public static void openUri(Context context, String uri) {
        new UriJumper(uri, "").handleUri();
    }

    /** Adds the page the uri is opened from as its "r" (referrer) parameter. */
    public static String bindSrcToUri(String uri, String src) {
        if (uri == null || src == null || src.isEmpty()) return uri;
        return uri + "&r=" + src;
    }
}
