/*
 * Static logging facade used across the library. Each method first hands the call to the current
 * HighAvailableLogDelegate. The built-in delegate maps the method name to the matching
 * android.util.Log priority and routes through HighAvailableRuntime.log, so output depends on the
 * installed runtime adapter. Only when the delegate is set to null does a method print straight to
 * Logcat, and then only if HighAvailableRuntime.printToLogcat() is true. Every method returns the
 * delegate's or Log's result, or 0 when nothing was written.
 */
package com.netease.nim.highavailable;

import android.util.Log;

/**
 * 日志优先级与 android.util.Log 一致：
 * int VERBOSE = 2;
 * int DEBUG = 3;
 * int INFO = 4;
 * int WARN = 5;
 * int ERROR = 6;
 * int ASSERT = 7;
 */
public class LogUtils {

    /**
     * Default delegate: each method passes its priority constant, tag, message and throwable (or
     * null where absent) to HighAvailableRuntime.log, so with DefaultAdapter nothing is printed
     * and 0 is returned.
     */
    private static HighAvailableLogDelegate sLogDelegate = new HighAvailableLogDelegate() {
        @Override
        public int v(String tag, String message) {
            return HighAvailableRuntime.log(Log.VERBOSE, tag, message, null);
        }

        @Override
        public int d(String tag, String message) {
            return HighAvailableRuntime.log(Log.DEBUG, tag, message, null);
        }

        @Override
        public int i(String tag, String message) {
            return HighAvailableRuntime.log(Log.INFO, tag, message, null);
        }

        @Override
        public int w(String tag, String message) {
            return HighAvailableRuntime.log(Log.WARN, tag, message, null);
        }

        @Override
        public int e(String tag, String message) {
            return HighAvailableRuntime.log(Log.ERROR, tag, message, null);
        }

        @Override
        public int v(String tag, String message, Throwable throwable) {
            return HighAvailableRuntime.log(Log.VERBOSE, tag, message, throwable);
        }

        @Override
        public int d(String tag, String message, Throwable throwable) {
            return HighAvailableRuntime.log(Log.DEBUG, tag, message, throwable);
        }

        @Override
        public int i(String tag, String message, Throwable throwable) {
            return HighAvailableRuntime.log(Log.INFO, tag, message, throwable);
        }

        @Override
        public int w(String tag, String message, Throwable throwable) {
            return HighAvailableRuntime.log(Log.WARN, tag, message, throwable);
        }

        @Override
        public int w(String tag, Throwable throwable) {
            // The message is null here; DefaultAdapter turns it into an empty string followed by a
            // newline and the stack trace.
            return HighAvailableRuntime.log(Log.WARN, tag, null, throwable);
        }

        @Override
        public int e(String tag, String message, Throwable throwable) {
            return HighAvailableRuntime.log(Log.ERROR, tag, message, throwable);
        }
    };

    public static int v(String tag, String message) {
        // The delegate wins whenever one is set; the direct Logcat branch below runs only after
        // setLogDelegate(null).
        if (sLogDelegate != null) {
            return sLogDelegate.v(tag, message);
        } else if (HighAvailableRuntime.printToLogcat()) {
            return Log.d(tag, message);
        }
        // Zero signals that nothing was logged.
        return 0;
    }

    public static int d(String tag, String message) {
        if (sLogDelegate != null) {
            return sLogDelegate.d(tag, message);
        } else if (HighAvailableRuntime.printToLogcat()) {
            return Log.d(tag, message);
        }
        return 0;
    }

    public static int i(String tag, String message) {
        if (sLogDelegate != null) {
            return sLogDelegate.i(tag, message);
        } else if (HighAvailableRuntime.printToLogcat()) {
            return Log.i(tag, message);
        }
        return 0;
    }

    public static int w(String tag, String message) {
        if (sLogDelegate != null) {
            return sLogDelegate.w(tag, message);
        } else if (HighAvailableRuntime.printToLogcat()) {
            return Log.w(tag, message);
        }
        return 0;
    }

    public static int e(String tag, String message) {
        // Example: with setLogDelegate(null) and an adapter whose printToLogcat returns true,
        // e(tag, msg) calls Log.e and returns its byte count.
        if (sLogDelegate != null) {
            return sLogDelegate.e(tag, message);
        } else if (HighAvailableRuntime.printToLogcat()) {
            return Log.e(tag, message);
        }
        return 0;
    }

    public static int v(String tag, String message, Throwable throwable) {
        // The throwable-taking variants follow the same order; with the built-in delegate and
        // DefaultAdapter, the stack trace is appended to the message in one entry.
        if (sLogDelegate != null) {
            return sLogDelegate.v(tag, message, throwable);
        } else if (HighAvailableRuntime.printToLogcat()) {
            return Log.v(tag, message, throwable);
        }
        return 0;
    }

    public static int d(String tag, String message, Throwable throwable) {
        if (sLogDelegate != null) {
            return sLogDelegate.d(tag, message, throwable);
        } else if (HighAvailableRuntime.printToLogcat()) {
            return Log.d(tag, message, throwable);
        }
        return 0;
    }

    public static int i(String tag, String message, Throwable throwable) {
        if (sLogDelegate != null) {
            return sLogDelegate.i(tag, message, throwable);
        } else if (HighAvailableRuntime.printToLogcat()) {
            return Log.i(tag, message, throwable);
        }
        return 0;
    }

    public static int w(String tag, String message, Throwable throwable) {
        if (sLogDelegate != null) {
            return sLogDelegate.w(tag, message, throwable);
        } else if (HighAvailableRuntime.printToLogcat()) {
            return Log.w(tag, message, throwable);
        }
        return 0;
    }

    public static int w(String tag, Throwable tr) {
        // The fallback uses Log.w(tag, throwable), which logs the stack trace with no message.
        if (sLogDelegate != null) {
            return sLogDelegate.w(tag, tr);
        } else if (HighAvailableRuntime.printToLogcat()) {
            return Log.w(tag, tr);
        }
        return 0;
    }

    public static int e(String tag, String message, Throwable throwable) {
        if (sLogDelegate != null) {
            return sLogDelegate.e(tag, message, throwable);
        } else if (HighAvailableRuntime.printToLogcat()) {
            return Log.e(tag, message, throwable);
        }
        return 0;
    }

    /**
     * A null argument switches every method to the direct Logcat fallback gated by
     * HighAvailableRuntime.printToLogcat(); any other delegate receives all later calls.
     */
    public static void setLogDelegate(HighAvailableLogDelegate delegate) {
        sLogDelegate = delegate;
    }
}
