/*
 * Serializes requests to turn mixed push on or off: submit queues a task, scheduleNext posts a
 * step to the handler that starts the next task only while none is running, and finishTask reports
 * a result code to the task's callback and then schedules the next one, so the queue drains one
 * task at a time. Enabling first gets a vendor token through MixPushRegisterManager under a
 * 30-second timer, then uploads it to the server through the qchat plugin on MixPushCore.executor.
 * Disabling uploads an empty token for the current push type. runningTask and timeoutTask are
 * shared by the handler, the registration callback and the executor threads.
 */
package com.netease.nimlib.mixpush;

import android.content.Context;
import android.os.Handler;

import com.netease.nimlib.biz.DatabaseCorruptionStore;
import com.netease.nimlib.biz.packet.BasePacket;
import com.netease.nimlib.callback.MsgCallback;
import com.netease.nimlib.core.handler.HandlerFactory;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.log.core.logger.NimLogger;
import com.netease.nimlib.mixpush.model.MixPushToken;
import com.netease.nimlib.mixpush.register.MixPushRegisterManager;
import com.netease.nimlib.plugin.PluginCallback;
import com.netease.nimlib.plugin.interact.IQChatInteract;
import com.netease.nimlib.plugin.interact.PluginInteractManager;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 内部推送开关状态管理
 * <p>
 * 该管理器会将接口调用保存到队列LinkedList中，再逐个处理任务直至队列为空后，处于闲置状态。
 * 上层业务通过添加task进队列，并在任务执行后回调结果
 */
class MixPushSwitchManager2 {

    /**
     * Created on first use by getHandler; every task-start step and the enable timeout are posted
     * to it.
     */
    private Handler mainHandler;

    /**
     * Pending tasks in submit order; offered and polled only while holding this object's monitor.
     */
    private Queue<SwitchTask> taskQueue;

    /**
     * The task in progress, or null when idle; while it is set, scheduleNext starts nothing, and
     * finishTask clears it.
     */
    private SwitchTask runningTask;

    // 回复超时定时器
    private Runnable timeoutTask = null;

    /**
     * The queue starts empty; the handler is left for getHandler to create on demand.
     */
    MixPushSwitchManager2() {
        super();
        taskQueue = new LinkedList<>();
    }

    /**
     * Builds the handler from the MixPushSettings context on the first call and reuses it
     * afterward.
     */
    private Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = HandlerFactory.createHandler(MixPushSettings.getContext());
        }
        return mainHandler;
    }

    /**
     * 提交推送开关task
     */
    void submit(boolean enable, MsgCallback callback) {
        // 加入队列，并通知开始执行
        synchronized (this) {
            // Queued under the monitor because the polling step on the handler thread reads the
            // same queue.
            taskQueue.offer(new SwitchTask(enable, callback));
        }
        // Posting a step while a task is running does nothing harmful: the step sees runningTask
        // set and returns, and finishTask posts another step later.
        scheduleNext();
    }

    /**
     * 轮循查询队列中的任务并处理
     */
    private void scheduleNext() {
        // Example: two quick submits post two steps; the first starts task one, the second finds
        // runningTask set and returns, and task two starts from the step that finishTask posts.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (MixPushSwitchManager2.this) {
                    // 如果queue为空，直接return
                    if (runningTask == null && !taskQueue.isEmpty()) {
                        // 取出来
                        runningTask = taskQueue.poll();
                        // runTask is synchronized on the same monitor, which this thread already
                        // holds, so taking the task and starting it happen as one atomic step.
                        runTask();
                    }
                }
            }
        });
    }

    /**
     * Ends each task through finishTask with a code: 2 when there is no qchat plugin or the push
     * type is unsupported, 1 when offline, 3 for an empty token, 8 on timeout, and otherwise the
     * server's result code.
     */
    private synchronized void runTask() {
        if (runningTask == null) {
            NimLogger.e("MixPushSwitchManager", "runTask but runningTask is null");
            return;
        }
        // 将要操作的推送token更新到服务器时，需要确保已经登录
        final IQChatInteract interact = (IQChatInteract) PluginInteractManager.getInstance().getInteract(IQChatInteract.class);
        // Without the qchat interact the token cannot be uploaded, so the task ends locally with
        // code 2.
        if (interact == null) {
            // 插件未初始化: 没有依赖qchat模块时会出现这个问题
            NimLog.mixPush("runTask but no plugin qchat dependencies");
            finishTask(2);
            return;
        }
        // Uploading needs a logged-in session, so the task ends with code 1 before any
        // registration starts.
        if (interact.getStatus() != StatusCode.LOGINED) {
            NimLog.mixPush((runningTask.enable ? "enable" : "disable") + " mix push failed, reason: offline");
            finishTask(1);
            return;
        }

        // A new one-permit semaphore for each task; the upload worker acquires it, waiting at most
        // 30 seconds, and the server reply releases it.
        final Semaphore semaphore = new Semaphore(1);
        // For enabling, push type 0 is treated as unsupported; disabling still uses the type to
        // pick the token name.
        int pushType = MixPushCore.getPushType();
        if (runningTask.enable) { // 执行enable
            NimLog.mixPushFlow("enable mix push begin...");
            if (pushType == 0) { // 不支持的机型直接本地返回
                NimLog.mixPush("enable mix push failed, reason: unsupport");
                finishTask(2);
                return;
            }
            // 注册推送 服务
            final SwitchTask task = runningTask;
            // Captures the task so that a token arriving after this task has ended, or after a
            // newer task has started, is ignored.
            final TokenCallback callback = new TokenCallback() {
                @Override
                public void onToken(final MixPushToken token) {

                    // A null timeoutTask means the timer already fired and finishTask cleared it;
                    // for example, a token that arrives at 31 s is dropped because the task has
                    // already finished with code 8.
                    if (timeoutTask == null || runningTask != task) { // 超时已处理过
                        return;
                    }

                    // Cancelling the timer before the upload stops the 30-second limit from ending
                    // the task while the server request is still in flight.
                    getHandler().removeCallbacks(timeoutTask);
                    timeoutTask = null;

                    if (token == null || token.isEmpty()) {
                        NimLog.mixPush("enable mix push failed, reason: token null");
                        finishTask(3);
                        return;
                    }
                    Runnable updateTokenTask = new Runnable() {
                        @Override
                        public void run() {
                            // 要等待服务器的回应
                            try {
                                semaphore.tryAcquire(30, TimeUnit.SECONDS);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The upload runs on the executor rather than on the registration
                            // callback's thread; the code of the reply packet becomes the task's
                            // result.
                            interact.updatePushToken(token.getTokenName(), token.getToken(), new PluginCallback() {
                                @Override
                                public void onResult(BasePacket packet) {
                                    NimLog.mixPush("commit mix push token on result");
                                    semaphore.release();

                                    if (packet.isSuccess()) { // 成功
                                        // The token is saved and the enabled flag stored only
                                        // after the server accepts it.
                                        MixPushToken.save(token);
                                        DatabaseCorruptionStore.setMixPushEnabled(true);

                                        NimLog.mixPush("enable mix push success");
                                    } else {
                                        NimLog.mixPush("enable mix push failed, error code=" + packet.getResCode());
                                    }
                                    // 通知结果
                                    finishTask(packet.getResCode());
                                }
                            });
                        }
                    };

                    MixPushCore.executor.execute(updateTokenTask);
                }
            };

            /// 推送结果超时回调
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    NimLog.mixPush("enable mix push time out");
                    // 超时时间到了没有回调，直接返回
                    finishTask(8);
                }
            };

            // The timer is posted before registration starts, so it also covers a registrar that
            // never calls back.
            getHandler().postDelayed(timeoutTask, 30000); // 30s 超时回调

            // 注册

            MixPushConfig mixPushConfig = MixPushSettings.getConfig();
            Context context = MixPushSettings.getContext();
            // With automatic selection every candidate type is registered at once and the first
            // valid token wins; otherwise only the configured push type is registered.
            if (mixPushConfig != null && mixPushConfig.autoSelectPushType) {
                MixPushRegisterManager.registerAll(context, callback);
            } else {
                MixPushRegisterManager.register(context, pushType, callback);
            }
        } else { // 执行disable
            NimLog.mixPushFlow("disable mix push begin...");
            // Disabling uploads an empty token under the current type's token name; this path has
            // no timer, so the task ends only when the server replies.
            String tokenKey = MixPushSettings.getTokenName(pushType);
            final MixPushToken token = new MixPushToken(pushType, tokenKey, "");
            // 关闭
            Runnable updateTokenTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        semaphore.tryAcquire(30, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    interact.updatePushToken(token.getTokenName(), token.getToken(), new PluginCallback() {
                        @Override
                        public void onResult(BasePacket packet) {
                            semaphore.release();
                            NimLog.mixPush("commit mix push token on result");
                            if (packet.isSuccess()) { // 成功

                                // On success the saved token is cleared, the enabled flag is reset
                                // and MixPushCore is notified.
                                MixPushToken.save(null); //清除mixPushToken
                                DatabaseCorruptionStore.setMixPushEnabled(false);
                                MixPushCore.onPushDisabled();

                                NimLog.mixPush("disable mix push success");
                            } else {
                                NimLog.mixPush("disable mix push failed, error code=" + packet.getResCode());
                            }
                            // 通知结果
                            finishTask(packet.getResCode());
                        }
                    });
                }
            };

            MixPushCore.executor.execute(updateTokenTask);
        }
    }

    /**
     * 结果处理
     */
    private synchronized void finishTask(final int code) {
        // 置空runningTask，并加载下一个
        if (runningTask == null) {
            // Reached when finishTask runs with no task in progress; the call is logged and
            // ignored.
            NimLogger.e("MixPushSwitchManager", "replyTask but runningTask is null");
            return;
        }
        // Clearing timeoutTask makes any later onToken for this task return early.
        timeoutTask = null; // 支持重复调用，结束最终状态一定要置空

        MsgCallback callback = runningTask.callback;
        if (callback != null) {
            // The callback receives the code passed in, for example 8 for a timeout.
            callback.setResultCode(code).notifyResult();
            NimLog.mixPushFlow((runningTask.enable ? "enable" : "disable") + " mix push end");
        } else {
            String errorMsg = "runningTask with null: " + String.format("[%s, %s]", runningTask.enable, runningTask.callback);
            NimLog.mixPush(errorMsg);
        }

        // runningTask must be cleared before scheduling, or the posted step would see a task still
        // running and start nothing.
        runningTask = null;
        scheduleNext(); // 尝试读取其他task，直至队列排空
    }

    /**
     * SingletonHolder is initialised on the first call, so the instance is created lazily without
     * explicit locking.
     */
    static MixPushSwitchManager2 getInstance() {
        return SingletonHolder.INSTANCE;
    }


    // 内部类

    class SwitchTask {
        final boolean      enable;   // 准备开启还是关闭
        final MsgCallback callback; // 收到服务器回复后的回调

        public SwitchTask(boolean enable, MsgCallback callback) {
            this.enable = enable;
            this.callback = callback;
        }
    }

    static class SingletonHolder {
        public static final MixPushSwitchManager2 INSTANCE = new MixPushSwitchManager2();
    }

}
