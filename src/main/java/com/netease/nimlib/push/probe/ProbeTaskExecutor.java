package com.netease.nimlib.push.probe;

import android.os.SystemClock;

import com.netease.nimlib.AppContext;
import com.netease.nimlib.abtest.ABTestConfigHelper;
import com.netease.nimlib.log.core.base.NimLog;
import com.netease.nimlib.util.NetworkInfoUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs probe tasks one at a time on a single background thread. Before running a task, it drops
 * the task if the task waited longer than the configured maximum delay, or if the current network
 * type differs from the one captured when the task was created. Any throwable from a task is
 * logged rather than propagated.
 */
public class ProbeTaskExecutor {

    private final ExecutorService executor;

    public ProbeTaskExecutor() {
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Both sides of the delay check use elapsedRealtime. For example, a task created at 10000 ms
     * and run at 16000 ms with a max delay of 5000 is skipped, since 6000 > 5000.
     */
    private static void runIfValid(ScheduledProbeTask task) {
        try {
            long currentTime = SystemClock.elapsedRealtime();
            long maxDelay = ABTestConfigHelper.getWebSocketProbeMaxDelay();
            if (currentTime - task.getScheduledTime() > maxDelay) {
                NimLog.e("WebSocketTaskController", String.format("Skipping %s due to excessive delay: %s - %s > %s", task, currentTime, task.getScheduledTime(), maxDelay));
            } else {
                int currentNetworkType = NetworkInfoUtils.getNetworkType(AppContext.getContext());
                int expectedNetworkType = task.getNetworkType();
                if (currentNetworkType != expectedNetworkType) {
                    NimLog.e("WebSocketTaskController", String.format("Skipping %s due to network type changed: %s -> %s", task, expectedNetworkType, currentNetworkType));
                } else {
                    task.execute();
                }
            }
        } catch (Throwable t) {
            NimLog.e("WebSocketTaskController", "Exception in scheduleTask", t);
        }
    }

    public void submit(final ScheduledProbeTask task) {
        executor.submit(() -> runIfValid(task));
    }

    /**
     * Tasks already queued still run after shutdown, and later submit calls throw
     * RejectedExecutionException from the executor.
     */
    public void shutdown() {
        try {
            executor.shutdown();
        } catch (Throwable t) {
            NimLog.e("WebSocketTaskController", "Exception in shutdown", t);
        }
    }
}
