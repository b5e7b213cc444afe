/** Stand-in for the NetEase NIM IM SDK's app helpers (not served): masks values before they reach a log. */
package com.netease.nimlib.util;

public final class AppUtils {
    private AppUtils() {}

    /** Keeps the first and last character and stars the rest; null and short values are starred whole. */
    public static String mask(String value) {
        if (value == null) {
            return null;
        }
        if (value.length() <= 2) {
            return "**";
        }
        StringBuilder sb = new StringBuilder(value.length());
        sb.append(value.charAt(0));
        for (int i = 1; i < value.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(value.charAt(value.length() - 1)).toString();
    }
}
