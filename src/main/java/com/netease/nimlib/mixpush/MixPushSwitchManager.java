/*
 * Runs enable and disable push requests one at a time, in the order they are submitted, on a
 * handler from HandlerFactory. Enabling uses the requested type, or a supported one when -1 is
 * passed. It asks PushSwitchHelper for a token with a 30-second timeout; when no type was given,
 * it commits the token to the server and stores the enabled flag on success. Disabling commits an
 * empty token for the supported type and, on success, clears the saved token, the enabled flag and
 * the push type. Each path ends in finishTask, which reports a code to the listener and starts the
 * next queued request.
 */
package com.netease.nimlib.mixpush;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.netease.nimlib.AppContext;
import com.netease.nimlib.SdkMode;
import com.netease.nimlib.biz.DatabaseCorruptionStore;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.response.BasePacket;
import com.netease.nimlib.biz.task.CommitResponseCallback;
import com.netease.nimlib.concurrent.thread.HandlerFactory;
import com.netease.nimlib.event.MsgCallback;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.log.core.writer.NimLogger;
import com.netease.nimlib.mixpush.model.PushToken;
import com.netease.nimlib.mixpush.request.MixPushTokenParam;
import com.netease.nimlib.mixpush.register.PushSwitchHelper;
import com.netease.nimlib.util.NetworkInfoUtils;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Semaphore;

/**
 * 推送之间切换的管理
 */
class MixPushSwitchManager {

    private Handler handler;
    private Queue<SwitchTask> pendingTasks = new LinkedList<>();
    private SwitchTask runningTask;
    /**
     * Timeout of the running enable request; it is nulled when a token arrives or the task
     * finishes, and onToken ignores any token while it is null.
     */
    private Runnable timeoutTask = null;

    /**
     * A pushType of -1 asks the manager to pick a supported type; the listener receives one result
     * code.
     */
    void submitTask(boolean enable, MsgCallback listener, int pushType) {
        synchronized (this) {
            pendingTasks.offer(new SwitchTask(enable, listener, pushType));
        }
        runNextTask();
    }

    private void runNextTask() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (MixPushSwitchManager.this) {
                    // The runningTask check keeps requests from overlapping: a post made while a
                    // task runs does nothing, and finishTask posts again when that task ends.
                    if (runningTask == null && !pendingTasks.isEmpty()) {
                        runningTask = pendingTasks.poll();
                        runTask();
                    }
                }
            }
        });
    }

    private synchronized void runTask() {
        if (runningTask == null) {
            NimLogger.error("MixPushSwitchManager", "runTask but runningTask is null");
            return;
        }

        StatusCode statusCode = SdkMode.getStatus();
        // Being offline fails early only when the request has no explicit type. For example,
        // enable with -1 while not logged in and without a network ends with code 1, while an
        // explicit type carries on.
        if (statusCode != StatusCode.LOGINED && !NetworkInfoUtils.isNetworkAvailable(AppContext.getContext())) {
            // 离线，并且未指定推送类型时，直接返回失败
            if (runningTask.pushType == -1) {
                NimLog.warn((runningTask.enable ? "enable" : "disable") + " mix push failed, reason: offline");
                finishTask(1);
                return;
            }
        }
        final Semaphore semaphore = new Semaphore(1);

        if (runningTask.enable) {
            // 启用推送
            boolean useOnlyLocal = true;
            int type = runningTask.pushType;
            if (type == -1) {
                useOnlyLocal = false;
                // 获取支持的混合推送类型，若不支持，则禁用
                type = PushTypeHelper.getSupportedPushType();
            }
            NimLog.debug("enable mix push begin...");
            // A type of 0 from PushTypeHelper means no supported push type, so the request fails
            // with 2.
            if (type == 0) {
                NimLog.warn("enable mix push failed, reason: unsupport");
                finishTask(2);
            } else {
                final boolean useOnlyLocalFinal = useOnlyLocal;
                final int typeFinal = type;
                // Captured so that a token arriving after this request ended cannot finish a later
                // request.
                final SwitchTask ownTask = runningTask;
                TokenCallback listener = new TokenCallback() {
                    @Override
                    public void onToken(final PushToken token) {
                        if (timeoutTask == null || runningTask != ownTask) {
                            return;
                        }
                        getHandler().removeCallbacks(timeoutTask);
                        timeoutTask = null;
                        // A null or empty token fails the request with 3.
                        if (token == null || token.isEmpty()) {
                            NimLog.warn("enable mix push failed, reason: token null");
                            finishTask(3);
                        } else {
                            if (useOnlyLocalFinal) {
                                finishTask(200);
                            } else {
                                // The commit and its wait run on AsyncTask's executor, off the
                                // handler thread.
                                AsyncTask.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            semaphore.tryAcquire(30, java.util.concurrent.TimeUnit.SECONDS);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        RequestDispatcher.getInstance().send(new CommitResponseCallback(new MixPushTokenParam(token)) {

                                            @Override
                                            public void onResult(BasePacket packet) {
                                                NimLog.warn("commit mix push token on result");
                                                semaphore.release();
                                                if (packet.isSuccess()) {
                                                    PushToken.save(token);
                                                    // 状态持久化
                                                    DatabaseCorruptionStore.setMixPushEnabled(true);
                                                    NimLog.warn("enable mix push success, pushType=" + token.getPushType() + ", pushToken=" + token.getToken());
                                                } else {
                                                    NimLog.warn("enable mix push failed, error code=" + packet.getCode());
                                                }
                                                // The reply's code is reported to the listener
                                                // whether the commit succeeded or not.
                                                finishTask(packet.getCode());
                                            }

                                        });
                                    }
                                });
                            }
                        }
                    }
                };
                // Fails the request with 8 after 30 seconds unless a token arrives first.
                timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        NimLog.warn("enable mix push time out");
                        finishTask(8);
                    }
                };
                // Posted before the token request because onToken ignores tokens while timeoutTask
                // is null; this also covers a callback made before the request returns.
                getHandler().postDelayed(timeoutTask, 30 * 1000);
                MixPushConfig config = MixPushSettings.getConfig();
                // The manual token wins over auto-select when both flags are set, and a null
                // config requests the chosen type.
                if (config != null && config.manualProvidePushToken) {
                    PushSwitchHelper.requestManualToken(typeFinal, listener);
                } else {
                    Context context = MixPushSettings.getContext();
                    if (config != null && config.autoSelectPushType) {
                        PushSwitchHelper.requestAutoToken(context, listener);
                    } else {
                        PushSwitchHelper.requestToken(context, typeFinal, listener);
                    }
                }
            }
        } else {
            // 禁用推送
            final int supportedType = PushTypeHelper.getSupportedPushType();
            NimLog.debug("disable mix push begin...");
            String tokenName = MixPushSettings.getTokenName(supportedType);
            final PushToken token = new PushToken(supportedType, tokenName, "");
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        semaphore.tryAcquire(30, java.util.concurrent.TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    RequestDispatcher.getInstance().send(new CommitResponseCallback(new MixPushTokenParam(token)) {

                        @Override
                        public void onResult(BasePacket packet) {
                            semaphore.release();
                            NimLog.warn("commit mix push token on result");

                            // Only a successful reply clears the local token, the persisted flag
                            // and the push type, so a failed disable leaves push enabled locally.
                            if (packet.isSuccess()) {
                                PushToken.save(null);
                                // 状态持久化
                                DatabaseCorruptionStore.setMixPushEnabled(false);
                                PushTypeHelper.clearPushType();
                                NimLog.warn("disable mix push success");
                            } else {
                                NimLog.warn("disable mix push failed, error code=" + packet.getCode());
                            }
                            finishTask(packet.getCode());
                        }

                    });
                }
            });
        }
    }

    /**
     * Created on first use with the settings context.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = HandlerFactory.createHandler(MixPushSettings.getContext());
        }
        return handler;
    }

    /**
     * Clearing timeoutTask here makes onToken drop any token that arrives after the request has
     * ended.
     */
    private synchronized void finishTask(int code) {
        if (runningTask == null) {
            NimLogger.error("MixPushSwitchManager", "replyTask but runningTask is null");
            return;
        }
        timeoutTask = null;
        if (runningTask.listener != null) {
            runningTask.listener.resultFor(code).dispatch();
            NimLog.debug((runningTask.enable ? "enable" : "disable") + " mix push end");
        } else {
            NimLog.warn("runningTask with null: "
                    + String.format("[%s, %s]", runningTask.enable, runningTask.listener));
        }
        // Cleared before the next run is posted so that the check in runNextTask lets the next
        // request start.
        runningTask = null;
        runNextTask();
    }

    static MixPushSwitchManager getInstance() {
        return SwitchManagerHolder.instance;
    }

    /**
     * The holder class creates the single instance on first getInstance call through class
     * initialization.
     */
    static class SwitchManagerHolder {
        public static final MixPushSwitchManager instance = new MixPushSwitchManager();
    }

    class SwitchTask {
        final boolean enable;
        final MsgCallback listener;
        /**
         * A value of -1 means the manager chooses a supported type.
         */
        final int pushType;

        public SwitchTask(boolean enable, MsgCallback listener, int pushType) {
            this.enable = enable;
            this.listener = listener;
            this.pushType = pushType;
        }
    }

}
