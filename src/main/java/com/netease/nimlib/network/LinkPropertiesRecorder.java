/*
 * Keeps a process-wide history of up to ten link-properties snapshots. A new snapshot is added
 * only when it differs from the latest one. record is synchronized, so the compare, append and
 * trim happen as one step. Readers get the live copy-on-write list, which they can iterate without
 * locking.
 */
package com.netease.nimlib.network;

import android.net.LinkProperties;

import com.netease.nimlib.log.core.logger.NimLogger;
import com.netease.nimlib.network.model.LinkPropertiesSnapshot;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinkPropertiesRecorder {
    private final CopyOnWriteArrayList<LinkPropertiesSnapshot> snapshots = new CopyOnWriteArrayList<>();

    private static class SingletonHolder {

        private static final LinkPropertiesRecorder instance = new LinkPropertiesRecorder();

    }

    private LinkPropertiesRecorder() {
    }

    public static LinkPropertiesRecorder getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * A null argument is ignored. Any error while comparing or building a snapshot is logged and
     * swallowed, so it never reaches the caller.
     */
    public synchronized void record(LinkProperties linkProperties) {
        if (linkProperties == null) {
            return;
        }
        try {
            // 相邻相同属性去重
            if (!snapshots.isEmpty()) {
                LinkPropertiesSnapshot last = snapshots.get(snapshots.size() - 1);
                if (last.matches(linkProperties)) {
                    return;
                }
            }
            LinkPropertiesSnapshot snapshot = new LinkPropertiesSnapshot(linkProperties);
            snapshots.add(snapshot);
            NimLogger.d("LinkPropertiesChangedRecorder", "record size: " + snapshots.size());
            // Removes the oldest entries first, so the latest ten remain.
            while (snapshots.size() > 10) {
                snapshots.remove(0);
            }
        } catch (Throwable t) {
            NimLogger.e("LinkPropertiesChangedRecorder", "record link properties error", t);
        }
    }

    public List<LinkPropertiesSnapshot> getSnapshots() {
        return snapshots;
    }
}
