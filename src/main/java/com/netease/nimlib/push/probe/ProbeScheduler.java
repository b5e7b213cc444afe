/*
 * Wraps each login event in a time- and network-stamped ScheduledProbeTask and queues it on a
 * single executor, which shutdown stops.
 */
package com.netease.nimlib.push.probe;

import com.netease.nimlib.report.model.LoginEventModel;

public class ProbeScheduler {

    private final ProbeTaskExecutor taskController = new ProbeTaskExecutor();

    public void schedule(LoginEventModel loginEventModel) {
        taskController.submit(new ScheduledProbeTask(loginEventModel));
    }

    public void shutdown() {
        taskController.shutdown();
    }
}
