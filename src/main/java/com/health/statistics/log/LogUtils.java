/*
 * Every method passes straight through to android.util.Log. log, print, write, info and i log at
 * info level, debug and d at debug level, warn at warn level, and error and e at error level. The
 * one-argument forms use the default tag, and every message goes through msg first.
 */
package com.health.statistics.log;

import android.util.Log;

/** The app's log: every level goes to logcat under the caller's tag ("liaoyu" when none is given). */
public class LogUtils {
    private static final String DEFAULT_TAG = "liaoyu";

    /**
     * Protected so the per-package subclasses can extend it, while callers use only the static
     * methods.
     */
    protected LogUtils() {
    }

    private static String msg(String message) {
        // A null message becomes the text "null", so Log never receives null.
        return message == null ? "null" : message;
    }

    public static void log(String message) {
        Log.i(DEFAULT_TAG, msg(message));
    }

    public static void log(String tag, String message) {
        Log.i(tag, msg(message));
    }

    public static void print(String message) {
        Log.i(DEFAULT_TAG, msg(message));
    }

    public static void print(String tag, String message) {
        Log.i(tag, msg(message));
    }

    public static void write(String tag, String message) {
        Log.i(tag, msg(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, msg(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, msg(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, msg(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, msg(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, msg(message));
    }

    public static void error(String message) {
        Log.e(DEFAULT_TAG, msg(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, msg(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, msg(message));
    }
}
