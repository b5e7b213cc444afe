/*
 * Holds network settings for the transfer code: fixed timeouts, connection and thread counts, and
 * a buffer size that is worked out again from the current network type on every call.
 */
package com.netease.nimlib.net.config;

import com.netease.nimlib.AppContext;
import com.netease.nimlib.util.NetworkInfoUtils;

public class NetworkConfig {
    public static boolean enabled = true;
    private int bufferSize = 1024 * 128;
    private int connectTimeout = 30 * 1000;
    private int readTimeout = 30 * 1000;
    private int maxConnections = 2;
    private int threadCount = 2;
    private long keepAliveInterval = 2 * 60 * 60 * 1000L;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getBufferSize() {
        // Starts at 128 KB. Any network type other than 1 or 2 keeps this value, and so does an
        // exception while reading the type.
        int length = 128 * 1024;
        try {
            // chunk size depends on the current network type
            int netType = NetworkInfoUtils.getNetworkType(AppContext.getContext());
            // Type 1 gives 16 * 1024 = 16384 bytes and type 2 gives 64 * 1024 = 65536 bytes.
            switch (netType) {
                case 1:
                    length = 16 * 1024;
                    break;
                case 2:
                    length = 64 * 1024;
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return length;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public int getThreadCount() {
        return threadCount;
    }
}
