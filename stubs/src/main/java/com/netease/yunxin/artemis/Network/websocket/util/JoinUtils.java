/** Stand-in for the NetEase Artemis network-probe SDK's string helper (not served). */
package com.netease.yunxin.artemis.Network.websocket.util;

import java.util.List;

public final class JoinUtils {
    private JoinUtils() {}

    public static String join(List<String> parts, String separator) {
        return String.join(separator, parts);
    }
}
