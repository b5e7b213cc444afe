/*
 * Callback that receives a NetworkChangeEvent when the network changes.
 */
package com.netease.nimlib.network;

import com.netease.nimlib.network.model.NetworkChangeEvent;

public interface NetworkChangeListener {
    void onNetworkChanged(NetworkChangeEvent event);
}
