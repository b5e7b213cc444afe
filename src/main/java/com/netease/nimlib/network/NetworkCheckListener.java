/*
 * Callback that reports whether a network check found connectivity.
 */
package com.netease.nimlib.network;

public interface NetworkCheckListener {
    void onNetworkCheckResult(boolean isConnected);
}
