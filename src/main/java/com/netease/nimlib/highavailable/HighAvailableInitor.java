/*
 * Runs a limited number of attempts to start the native high-available environment and passes the
 * result to every waiting caller. requestInit checks the state under the class lock and then
 * answers at once, joins the running attempt, or reserves a new attempt number. The work runs in
 * runInitialization, either on the calling thread or, when called from the main thread, on a
 * background handler that is created on first use. Each run ends in onInitSucceeded, onInitFailed
 * or onScheduleFailed. Each of these checks its attempt number against attemptCount to drop stale
 * results, changes the state and notifies the pending callbacks after releasing the lock.
 */
package com.netease.nimlib.highavailable;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nim.highavailable.HighAvailableEnvironmentSettings;
import com.netease.nim.highavailable.HighAvailableExceptionCallback;
import com.netease.nim.highavailable.HighAvailableLogCallback;
import com.netease.nim.highavailable.HighAvailableObject;
import com.netease.nim.highavailable.HighAvailableVoidCallback;
import com.netease.nimlib.AppContext;
import com.netease.nimlib.SdkMode;
import com.netease.nimlib.biz.HighAvailableKey;
import com.netease.nimlib.biz.HighAvailableServiceType;
import com.netease.nimlib.biz.HighAvailableTask;
import com.netease.nimlib.biz.HighAvailableTaskManager;
import com.netease.nimlib.executor.handler.HandlerFactory;
import com.netease.nimlib.ipc.IpcChannel;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.log.core.impl.NimLogger;
import com.netease.nimlib.storage.path.StoragePathProvider;
import com.netease.nimlib.storage.path.StoragePathType;
import com.netease.nimlib.report.ReportManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 高可用业务调用初始化。
 */
public class HighAvailableInitor {
    /**
     * UNINITIALIZED lets the next request start an attempt, and INITIALIZING means one attempt
     * owns pendingCallbacks; the shown code never moves out of SUCCEEDED or FAILED, so requestInit
     * answers those at once.
     */
    private enum InitState {
        UNINITIALIZED, INITIALIZING, SUCCEEDED, FAILED
    }

    /**
     * A callback passed to requestInit is invoked at most once, either right away or when the
     * attempt it joined finishes.
     */
    interface ResultCallback2 {
        /**
         * 初始化完成回调
         *
         * @param success 是否成功
         */
        void onResult(boolean success);
    }

    /**
     * A scheduling failure gives back its reserved number, so only attempts that actually ran
     * count toward this limit.
     */
    private static final int MAX_ATTEMPT_COUNT = 3;

    /**
     * Holds the number of the latest reserved attempt, starting at 1, and changes only under the
     * class lock; outcome handlers compare it with their own attempt number.
     */
    private static int attemptCount = 0;

    /**
     * Written only under the class lock, and volatile so that reads outside the lock, such as the
     * stale-result logs, see the latest value.
     */
    private static volatile InitState state = InitState.UNINITIALIZED;

    /**
     * Holds the source label of the request that started the running attempt, and returns to
     * "UNKNOWN" when that attempt ends.
     */
    private static String activeSource = "UNKNOWN";
    /**
     * These three fields describe the latest failed run, are reset on success and are printed by
     * logRejectedInit.
     */
    private static String lastFailureSource = "UNKNOWN";
    private static String lastFailureStage = "none";
    private static String lastFailureCause = "none";
    /**
     * Limits logRejectedInit to one log line per FAILED transition; onInitFailed clears it when it
     * sets FAILED.
     */
    private static boolean rejectLogged = false;

    /**
     * Holds the callbacks of the starting caller and of every caller that joined; it is guarded by
     * the class lock and drained by whichever outcome handler accepts the attempt.
     */
    private static final List<ResultCallback2> pendingCallbacks = new ArrayList<>();

    /**
     * Success is reported later by the native completion callback, not when this method returns;
     * failure is reported directly, either when the library does not load or when any Throwable
     * escapes setup.
     */
    private static void runInitialization(final int attempt) {

        NimLogger.d("HighAvailableObjectInitor", "initInternal called on thread: " + Thread.currentThread().getName());
        NimLogger.d("HighAvailableObjectInitor", "HighAvailable init attempt " + attempt + "/" + MAX_ATTEMPT_COUNT
                + ", source=" + activeSource + ", thread=" + Thread.currentThread().getName());
        try {
            HighAvailableBootstrap.installAdapter();
            HighAvailableObject.setContext(AppContext.getContext());

            // The library is loaded only if no earlier load succeeded; the second check below
            // decides whether this attempt can go on.
            if (!HighAvailableObject.isLoadLibSuccess()) {
                HighAvailableObject.loadLibrary();
            }

            if (!HighAvailableObject.isLoadLibSuccess()) {
                onInitFailed(attempt, "loadLibrary returned false", null);
                return;
            }

            final HighAvailableTask task = HighAvailableTaskManager.getInstance().queryTask(HighAvailableKey.current(), HighAvailableServiceType.HIGH_AVAILABLE);
            NimLogger.d("HighAvailableObjectInitor", String.format("RemoteClearTaskManager queryTask in HighAvailableObjectInitor: %s", task));
            // A pending HIGH_AVAILABLE task found here is passed to the native side as
            // needDeviceCheck and is removed once startup completes.
            final boolean needDeviceCheck = task != null;
            // Both paths append "high_available" directly to this directory string, with no
            // separator added.
            final String baseDir = StoragePathProvider.getPath(StoragePathType.TYPE_LOG);

            // The first setting is 1 when HTTP DNS is enabled and -1 otherwise, and the debug
            // setting is 1 or 0 depending on NimLog.
            HighAvailableObject.startHighAvailableEnvironment(new HighAvailableEnvironmentSettings(
                            AppContext.getOptions().enableHttpDns ? 1 : -1,
                            0,
                            TimeZone.getDefault().getID(),
                            "im_g1",
                            baseDir + "high_available",
                            baseDir + "high_available",
                            AppContext.getAppKey(),
                            "9.21.18",
                            92118,
                            1,
                            1,
                            NimLog.isDebugEnabled() ? 1 : 0,
                            10000,
                            2,
                            needDeviceCheck
                    ),
                    new HighAvailableLogCallback() {
                        @Override
                        public void onLog(String log) {
                            NimLog.logHighAvailable(log);
                        }
                    },
                    new HighAvailableVoidCallback() {
                        @Override
                        public void onCallBack() {
                            NimLogger.d("HighAvailableObjectInitor", String.format("startHighAvailableEnvironment onCallBack,SDKCache.getAppKey() = %s %s %s", AppContext.getAppKey(), task, needDeviceCheck));

                            // The finally block reports success even if removing the task throws,
                            // so the waiting callbacks still receive a result.
                            try {
                                if (needDeviceCheck) {
                                    NimLogger.d("HighAvailableObjectInitor", "RemoteClearTaskManager remove HIGH_AVAILABLE task, ts=" + task.getTimestamp());
                                    HighAvailableTaskManager.getInstance().removeTask(HighAvailableKey.current(), task);
                                }
                            } catch (Throwable e) {
                                NimLogger.e("HighAvailableObjectInitor", "complete remote clear task error", e);
                            } finally {
                                onInitSucceeded(attempt);
                            }
                        }
                    },
                    new HighAvailableExceptionCallback() {
                        @Override
                        public void onExceptionDataReport(String json) {
                            NimLog.logEvent("onExceptionDataReport json = " + json);
                            // Null or empty reports are dropped after being logged.
                            if (TextUtils.isEmpty(json)) {
                                return;
                            }

                            try {
                                // Reports go straight to ReportManager when local reporting is
                                // allowed; otherwise they are wrapped as eventKey "exceptions"
                                // plus the event and sent through IpcChannel. Malformed JSON
                                // throws inside the try and is only logged.
                                if (SdkMode.canReportLocally()) {
                                    ReportManager.getInstance().report(new JSONObject(json));
                                } else {
                                    JSONObject param = new JSONObject();
                                    JSONObject eventParam = new JSONObject(json);
                                    param.put("eventKey", "exceptions");
                                    param.put("event", eventParam);
                                    IpcChannel.sendEvent(param.toString());
                                }
                            } catch (Throwable e) {
                                NimLogger.e("HighAvailableObjectInitor", "onExceptionDataReport error", e);
                            }
                        }
                    }
            );
        } catch (Throwable t) {
            // If the native side had already reported success for this attempt, the state check in
            // onInitFailed ignores this failure.
            onInitFailed(attempt, "initInternal", t);
        }
    }

    /**
     * Accepts a result only from the attempt still marked INITIALIZING. A late success from
     * attempt 1 that arrives after attempt 2 has started is logged and dropped. Callbacks run
     * after the lock is released, so caller code never runs while it is held.
     */
    private static void onInitSucceeded(int attempt) {
        List<ResultCallback2> callbacks;
        String source;
        synchronized (HighAvailableInitor.class) {
            if (state != InitState.INITIALIZING || attemptCount != attempt) {
                NimLogger.e("HighAvailableObjectInitor", "ignore stale HighAvailable success"
                        + ", attempt=" + attempt + ", currentAttempt=" + attemptCount + ", state=" + state);
                return;
            }
            state = InitState.SUCCEEDED;
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            source = activeSource;
            activeSource = "UNKNOWN";
            lastFailureSource = "UNKNOWN";
            lastFailureStage = "none";
            lastFailureCause = "none";
        }
        NimLogger.d("HighAvailableObjectInitor", "HighAvailable init succeeded"
                + ", attempts=" + attemptCount
                + ", source=" + source
                + ", thread=" + Thread.currentThread().getName());
        notifyCallbacks(callbacks, true);
    }

    private static void retryInit(final int attemptCount) {
        runInitialization(attemptCount);
    }

    /**
     * Created on the first main-thread request with double-checked locking; volatile makes the
     * finished handler visible to other threads.
     */
    private static volatile Handler lbsHandler;
    private static Handler getLbsHandler() {
        if (lbsHandler == null) {
            synchronized (HighAvailableInitor.class) {
                if (lbsHandler == null) {
                    lbsHandler = HandlerFactory.getInstance().newHandler("lbs_handler");
                }
            }
        }

        return lbsHandler;
    }

    /**
     * 发起高可用初始化；在主线程调用时切到后台线程执行，否则在当前线程同步执行。初始化进行中时只登记回调。
     */
    static void requestInit(String source, ResultCallback2 callback) {
        // A null or empty source is recorded and logged as "UNKNOWN".
        if (TextUtils.isEmpty(source)) {
            source = "UNKNOWN";
        }
        final int attempt;
        // Uses three values: true or false answers the caller at once, and null means this call
        // reserved a new attempt and must run it.
        final Boolean immediateResult;
        synchronized (HighAvailableInitor.class) {
            if (state == InitState.SUCCEEDED) {
                immediateResult = true;
                attempt = 0;
            } else if (state == InitState.FAILED) {
                immediateResult = false;
                attempt = 0;
            } else if (state == InitState.INITIALIZING) {
                // A caller that joins only registers its callback, and null callbacks are not
                // stored; activeSource keeps the label of the caller that started the attempt.
                if (callback != null) {
                    pendingCallbacks.add(callback);
                }
                NimLogger.d("HighAvailableObjectInitor", "HighAvailable init join"
                        + ", source=" + source
                        + ", activeSource=" + activeSource
                        + ", attempt=" + attemptCount + "/" + MAX_ATTEMPT_COUNT
                        + ", pendingCallbacks=" + pendingCallbacks.size()
                        + ", thread=" + Thread.currentThread().getName());
                return;
            } else {
                // With the limit already reached while UNINITIALIZED, the request switches to
                // FAILED without starting another run.
                if (attemptCount >= MAX_ATTEMPT_COUNT) {
                    state = InitState.FAILED;
                    immediateResult = false;
                    attempt = 0;
                } else {
                    state = InitState.INITIALIZING;
                    // The pre-increment gives 1, 2 or 3; this number tags every outcome of the run
                    // so that stale results can be told apart.
                    attempt = ++attemptCount;
                    activeSource = source;
                    if (callback != null) {
                        pendingCallbacks.add(callback);
                    }
                    immediateResult = null;
                }
            }
        }

        // Immediate answers are delivered outside the lock, and rejections also write the one-time
        // rejection log.
        if (immediateResult != null) {
            if (!immediateResult) {
                logRejectedInit(source);
            }
            notifyCallback(callback, immediateResult);
            return;
        }

        // Off the main thread the attempt runs synchronously here; on the main thread it is posted
        // to the lbs handler so the library load does not block the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runInitialization(attempt);
        } else {
            try {
                // Handler.post returns false when the target looper is quitting, so a task that
                // was never queued is handled as a scheduling failure.
                if (!getLbsHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        retryInit(attempt);
                    }
                })) {
                    onScheduleFailed(attempt, "background handler rejected init task", null);
                }
            } catch (Throwable t) {
                onScheduleFailed(attempt, "schedule init task", t);
            }
        }
    }

    /**
     * Undoes a reservation whose task never ran: attemptCount drops back by one and the state
     * returns to UNINITIALIZED. For example, if reserved attempt 2 cannot be posted, the count
     * returns to 1 and the next request tries number 2 again. Waiting callbacks get false, and the
     * lastFailure fields are left unchanged.
     */
    private static void onScheduleFailed(int attempt, String stage, Throwable t) {
        List<ResultCallback2> callbacks;
        String source;
        int currentAttempt;
        InitState nextState;
        synchronized (HighAvailableInitor.class) {
            if (state != InitState.INITIALIZING || attemptCount != attempt) {
                NimLogger.e("HighAvailableObjectInitor", "ignore stale HighAvailable scheduling failure"
                        + ", attempt=" + attempt + ", currentAttempt=" + attemptCount + ", state=" + state);
                return;
            }

            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            currentAttempt = --attemptCount;
            source = activeSource;
            activeSource = "UNKNOWN";
            state = InitState.UNINITIALIZED;
            nextState = state;
        }

        String message = "HighAvailable init scheduling failed"
                + ", stage=" + stage
                + ", reservedAttempt=" + attempt + "/" + MAX_ATTEMPT_COUNT
                + ", actualAttempts=" + currentAttempt
                + ", source=" + source
                + ", nextState=" + nextState
                + ", thread=" + Thread.currentThread().getName();
        // A rejected post has no Throwable and is logged at f level; a thrown error is logged with
        // its stack trace.
        if (t == null) {
            NimLogger.f("HighAvailableObjectInitor", message);
        } else {
            NimLogger.e("HighAvailableObjectInitor", message, t);
        }
        notifyCallbacks(callbacks, false);
    }

    /**
     * Uses the same stale-result check as onInitSucceeded, then records the failure details and
     * hands false to every callback that was waiting.
     */
    private static void onInitFailed(int attempt, String failureStage, Throwable t) {
        List<ResultCallback2> callbacks;
        String source;
        int currentAttempt;
        InitState nextState;
        synchronized (HighAvailableInitor.class) {
            if (state != InitState.INITIALIZING || attemptCount != attempt) {
                NimLogger.e("HighAvailableObjectInitor", "ignore stale HighAvailable failure"
                        + ", attempt=" + attempt + ", currentAttempt=" + attemptCount + ", state=" + state);
                return;
            }

            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            currentAttempt = attemptCount;
            source = activeSource;
            // For example, failures of attempts 1 and 2 return to UNINITIALIZED so a later request
            // can retry, while a failure of attempt 3 meets MAX_ATTEMPT_COUNT and sets FAILED.
            nextState = currentAttempt >= MAX_ATTEMPT_COUNT ? InitState.FAILED : InitState.UNINITIALIZED;
            state = nextState;
            lastFailureSource = source;
            lastFailureStage = failureStage;
            lastFailureCause = describeThrowable(t);
            activeSource = "UNKNOWN";
            // Clearing the flag lets the first request rejected after this transition log the
            // recorded cause.
            if (nextState == InitState.FAILED) {
                rejectLogged = false;
            }
        }

        String message = "HighAvailable init failed"
                + ", stage=" + failureStage
                + ", attempt=" + currentAttempt + "/" + MAX_ATTEMPT_COUNT
                + ", source=" + source
                + ", nextState=" + nextState
                + ", thread=" + Thread.currentThread().getName();
        if (t == null) {
            NimLogger.f("HighAvailableObjectInitor", message);
        } else {
            NimLogger.e("HighAvailableObjectInitor", message, t);
        }
        notifyCallbacks(callbacks, false);
    }

    /**
     * Callbacks run on the current thread in the order they were registered.
     */
    private static void notifyCallbacks(List<ResultCallback2> callbacks, boolean success) {
        for (ResultCallback2 callback : callbacks) {
            notifyCallback(callback, success);
        }
    }

    /**
     * Null callbacks are skipped, and a callback that throws is logged without stopping the ones
     * after it.
     */
    private static void notifyCallback(ResultCallback2 callback, boolean success) {
        if (callback == null) {
            return;
        }
        try {
            callback.onResult(success);
        } catch (Throwable t) {
            NimLogger.e("HighAvailableObjectInitor", "HighAvailable init result callback error"
                    + ", success=" + success, t);
        }
    }

    /**
     * Returns the class name plus ": message", for example "java.lang.IllegalStateException: msg",
     * or only the class name when the message is empty, and "none" for null.
     */
    private static String describeThrowable(Throwable t) {
        if (t == null) {
            return "none";
        }
        String message = t.getMessage();
        return t.getClass().getName() + (TextUtils.isEmpty(message) ? "" : ": " + message);
    }

    /**
     * Copies the fields under the lock and logs outside it; only the first caller after
     * rejectLogged was cleared writes a line, and later rejections return quietly.
     */
    private static void logRejectedInit(String source) {
        boolean firstRejectedLog;
        int currentAttempt;
        String failureSource;
        String failureStage;
        String failureCause;
        synchronized (HighAvailableInitor.class) {
            firstRejectedLog = !rejectLogged;
            rejectLogged = true;
            currentAttempt = attemptCount;
            failureSource = lastFailureSource;
            failureStage = lastFailureStage;
            failureCause = lastFailureCause;
        }
        if (!firstRejectedLog) {
            return;
        }
        NimLogger.f("HighAvailableObjectInitor", "HighAvailable init rejected"
                + ", state=" + InitState.FAILED
                + ", attempt=" + currentAttempt + "/" + MAX_ATTEMPT_COUNT
                + ", requestSource=" + source
                + ", lastFailureSource=" + failureSource
                + ", lastStage=" + failureStage
                + ", lastCause=" + failureCause
                + ", thread=" + Thread.currentThread().getName());
    }
}
