/*
 * Queues push token registration requests and runs them one at a time on a handler named
 * MixPushRegisterManager. Requests with the same mode and channel share one RegisterTask, so
 * several callers get a single registration and all receive its result; in auto-select mode the
 * channel is ignored when matching. Each caller also gets its own 30-second timeout, which fails
 * only that caller with code 8. When the registrar reports a token, the running task's callers get
 * 200 for a valid token or 3 otherwise, and the next pending task that still has callers starts.
 * The queue and the current task are only changed on the handler thread.
 */
package com.netease.nimlib.mixpush;

import android.content.Context;
import android.os.Handler;

import com.netease.nimlib.concurrent.thread.HandlerFactory;
import com.netease.nimlib.event.MsgCallback;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.mixpush.model.PushToken;
import com.netease.nimlib.mixpush.register.PushRegistrar;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 推送注册管理
 */
final class MixPushRegisterManager {

    /**
     * Per-caller wait in milliseconds before that caller is failed with code 8.
     */
    private static final int REGISTER_TIMEOUT = 30000;

    private Handler handler;
    private final Queue<RegisterTask> pendingTasks = new LinkedList<>();
    /**
     * The task whose registration is in flight, or null when idle; startNextTask polls it out of
     * pendingTasks, so it is never in both.
     */
    private RegisterTask currentTask;

    /**
     * Synchronized because register may be called from any thread and the handler is created on
     * first use.
     */
    final synchronized Handler getHandler() {
        if (handler == null) {
            handler = HandlerFactory.getInstance().createNamedHandler("MixPushRegisterManager");
        }
        return handler;
    }

    /**
     * Mode codes shared with RegisterTask and registerPush: 1 is a manual token, 3 is auto-select
     * and 2 is a fixed channel. Manual wins when both flags are set, and a null config gives 2.
     */
    private int selectPushType() {
        MixPushConfig config = MixPushSettings.getConfig();
        if (config != null && config.manualProvidePushToken) {
            // 手动提供token
            return 1;
        } else if (config != null && config.autoSelectPushType) {
            // 自动选择推送类型
            return 3;
        } else {
            // 指定推送类型
            return 2;
        }
    }

    private void startNextTask() {
        if (currentTask != null) {
            return;
        }
        // Tasks whose callers all timed out or failed are discarded without registering; at most
        // one task is started per call.
        while (!pendingTasks.isEmpty()) {
            RegisterTask task = pendingTasks.poll();
            if (!task.callbacks.isEmpty()) {
                currentTask = task;
                registerPush(task);
                break;
            }
        }
    }

    /**
     * Acts only once no callers remain. The emptied running task has its registration cancelled
     * and the next task starts; a pending one is just dropped from the queue.
     */
    private void removeFinishedTask(RegisterTask task) {
        if (!task.callbacks.isEmpty()) {
            return;
        }
        if (currentTask == task) {
            currentTask = null;
            PushRegistrar.cancel();
            startNextTask();
        } else {
            pendingTasks.remove(task);
        }
    }

    void register(final Context context, final int channel, MsgCallback listener) {
        postRegisterTask(context, channel, new RegisterCallback(listener, null));
    }

    /**
     * With no listener there is no one to answer, so no registration is started.
     */
    void register(final Context context, final int channel, TokenCallback listener) {
        if (listener == null) {
            return;
        }
        postRegisterTask(context, channel, new RegisterCallback(null, listener));
    }

    /**
     * If the handler rejects the post or posting throws, the caller is failed at once with code 3
     * on its own thread.
     */
    private void postRegisterTask(final Context context, final int channel, final RegisterCallback callback) {
        try {
            boolean posted = getHandler().post(new Runnable() {
                @Override
                public void run() {
                    RegisterTask task = null;
                    try {
                        int pushType = selectPushType();
                        // Joining an existing task lets a second caller share a registration that
                        // is already queued or running.
                        task = findTask(pushType, channel);
                        if (task == null) {
                            task = new RegisterTask(context, pushType, channel);
                            pendingTasks.offer(task);
                        }
                        task.callbacks.add(callback);
                        // Each caller's timeout is scheduled before starting, so a caller that
                        // joins a running task still gets its own deadline.
                        scheduleTimeout(task, callback);
                        startNextTask();
                    } catch (Throwable e) {
                        NimLog.warn("MixPushRegisterManager post task exception " + e);
                        if (task != null) {
                            task.callbacks.remove(callback);
                        }
                        notifyCallback(callback, null, 3);
                        if (task != null) {
                            removeFinishedTask(task);
                        }
                    }
                }
            });
            if (!posted) {
                NimLog.warn("MixPushRegisterManager post task rejected");
                notifyCallback(callback, null, 3);
            }
        } catch (Throwable e) {
            NimLog.warn("MixPushRegisterManager post task exception " + e);
            notifyCallback(callback, null, 3);
        }
    }

    private RegisterTask findTask(int pushType, int channel) {
        // The running task is checked first so that a duplicate request joins the registration
        // already under way.
        if (currentTask != null && currentTask.matches(pushType, channel)) {
            return currentTask;
        }
        for (RegisterTask task : pendingTasks) {
            if (task.matches(pushType, channel)) {
                return task;
            }
        }
        return null;
    }

    private void scheduleTimeout(final RegisterTask task, final RegisterCallback callback) {
        callback.timeoutTask = new Runnable() {
            @Override
            public void run() {
                // Skips callers that were already answered or removed; otherwise only this caller
                // is removed, and others on the same task keep waiting.
                if (callback.done || !task.callbacks.remove(callback)) {
                    return;
                }
                NimLog.warn("MixPushRegisterManager token timeout");
                notifyCallback(callback, null, 8);
                // If this was the last caller, the task's registration is abandoned and the next
                // task starts.
                removeFinishedTask(task);
            }
        };
        boolean posted = getHandler().postDelayed(callback.timeoutTask, REGISTER_TIMEOUT);
        if (!posted) {
            throw new IllegalStateException("register handler rejected timeout task");
        }
    }

    private void registerPush(final RegisterTask task) {
        // Called before each new registration, as it is wherever a task ends.
        PushRegistrar.cancel();
        TokenCallback callback = new TokenCallback() {
            @Override
            public void onToken(final PushToken token) {
                try {
                    // The result is reposted to the handler thread, where all queue state is
                    // changed.
                    boolean posted = getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            completeTask(task, token);
                        }
                    });
                    // If the post is rejected, the task stays current until its callers time out
                    // and removeFinishedTask clears it.
                    if (!posted) {
                        NimLog.warn("MixPushRegisterManager token callback rejected");
                    }
                } catch (Throwable e) {
                    NimLog.warn("MixPushRegisterManager token callback post exception " + e);
                }
            }
        };
        try {
            // Mode 1 passes the channel to the manual token path, mode 3 ignores the channel, and
            // any other mode registers the given channel.
            if (task.pushType == 1) {
                PushRegistrar.provideManualToken(task.pushChannel, callback);
            } else if (task.pushType == 3) {
                PushRegistrar.registerAll(task.context, callback);
            } else {
                PushRegistrar.registerType(task.context, task.pushChannel, callback);
            }
        } catch (Throwable e) {
            NimLog.warn("MixPushRegisterManager register push exception " + e);
            PushRegistrar.cancel();
            completeTask(task, null);
        }
    }

    private void completeTask(RegisterTask task, PushToken token) {
        // Ignores late tokens for a task that has already ended or was abandoned after all its
        // callers timed out.
        if (currentTask != task) {
            return;
        }
        currentTask = null;
        PushRegistrar.cancel();
        int code = token != null && token.isValid() ?
                200 : 3;
        Iterator<RegisterCallback> iterator = task.callbacks.iterator();
        while (iterator.hasNext()) {
            RegisterCallback callback = iterator.next();
            // Each caller is removed before notification, so its timeout, if it still runs, finds
            // nothing to remove.
            iterator.remove();
            notifyCallback(callback, token, code);
        }
        startNextTask();
    }

    private void notifyCallback(RegisterCallback callback, PushToken token, int code) {
        // done ensures each caller is answered at most once, by whichever of completion, timeout
        // or failure comes first.
        if (callback.done) {
            return;
        }
        callback.done = true;
        if (callback.timeoutTask != null) {
            try {
                getHandler().removeCallbacks(callback.timeoutTask);
            } catch (Throwable e) {
                NimLog.warn("MixPushRegisterManager remove timeout task exception " + e);
            }
            callback.timeoutTask = null;
        }
        try {
            if (callback.listener != null) {
                // A MsgCallback receives the code; a TokenCallback receives the token only for
                // code 200 and null otherwise.
                callback.listener.resultFor(code).dispatch();
            } else if (callback.tokenListener != null) {
                callback.tokenListener.onToken(code == 200 ? token : null);
            }
        } catch (Throwable e) {
            NimLog.warn("MixPushRegisterManager task callback exception " + e);
        }
    }

    static MixPushRegisterManager getInstance() {
        return RegisterManagerHolder.instance;
    }

    /**
     * The holder class creates the single instance on first getInstance call through class
     * initialization.
     */
    private static final class RegisterManagerHolder {
        private static final MixPushRegisterManager instance = new MixPushRegisterManager();
    }

    static final class RegisterTask {

        final Context context;
        final int pushType;
        final int pushChannel;
        /**
         * Callers waiting on this registration; once it is empty the task can be dropped.
         */
        final List<RegisterCallback> callbacks = new LinkedList<>();

        RegisterTask(Context context, int pushType, int pushChannel) {
            this.context = context;
            this.pushType = pushType;
            this.pushChannel = pushChannel;
        }

        /**
         * Mode 3 matches any channel: a request (3, 5) joins a task (3, 2), while (2, 5) does not
         * join (2, 2).
         */
        boolean matches(int pushType, int channel) {
            return this.pushType == pushType &&
                    (this.pushType == 3 || pushChannel == channel);
        }
    }

    private static final class RegisterCallback {

        final MsgCallback listener;
        final TokenCallback tokenListener;
        /**
         * Pending timeout for this caller, removed from the handler and nulled when the caller is
         * notified.
         */
        Runnable timeoutTask;
        boolean done;

        RegisterCallback(MsgCallback listener, TokenCallback tokenListener) {
            this.listener = listener;
            this.tokenListener = tokenListener;
        }
    }
}
