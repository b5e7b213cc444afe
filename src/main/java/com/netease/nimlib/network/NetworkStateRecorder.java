/*
 * Keeps the ten most recent network states in arrival order, plus a volatile reference to the
 * newest one. Both are shared process-wide through a holder-class singleton.
 */
package com.netease.nimlib.network;

import com.netease.nimlib.network.model.NetworkState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkStateRecorder {
    private final CopyOnWriteArrayList<NetworkState> states = new CopyOnWriteArrayList<>();
    private volatile NetworkState latestState;

    private static class SingletonHolder {

        private static final NetworkStateRecorder instance = new NetworkStateRecorder();

    }

    private NetworkStateRecorder() { }

    public static NetworkStateRecorder getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A null state is ignored. latestState is updated before the state is appended, then the
     * oldest entries are dropped until ten remain.
     */
    public void record(NetworkState state) {
        if (state == null) {
            return;
        }
        latestState = state;
        states.add(state);
        while (states.size() > 10) {
            states.remove(0);
        }
    }

    /**
     * Returns the live list rather than a copy, so later records appear in it.
     */
    public List<NetworkState> getStates() {
        return states;
    }

    public NetworkState getLatestState() {
        return latestState;
    }
}
