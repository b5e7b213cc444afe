/*
 * Routes the library's platform-dependent decisions through one replaceable Adapter held in a
 * volatile static field: native library loading, IP and network checks, TLS switches, logging, the
 * upload threshold and force-refresh tasks. Each static method forwards to the current adapter.
 * setAdapter can swap it at any time and falls back to DefaultAdapter on null, so there is always
 * an adapter to call. DefaultAdapter answers conservatively: no IP support, no network, logcat
 * printing off and no pending force-refresh task.
 */
package com.netease.nim.highavailable;

import android.content.Context;
import android.util.Log;

/**
 * Runtime 选项总表。Android 端参数通过这里的 Adapter 获取。
 */
public final class HighAvailableRuntime {
    private static final String LIB_NAME = "high_available_android";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, the value DefaultAdapter returns.
     */
    private static final long DEFAULT_FCS_MULTIPART_UPLOAD_THRESHOLD_IN_BYTES = 5L * 1024L * 1024L;

    /**
     * 强制刷新任务快照。
     */
    public static final class ForceRefreshTask {
        /**
         * The task is kept as an opaque Object; this class never inspects it and only pairs it
         * with a timestamp.
         */
        private final Object rawTask;
        private final long timestamp;

        public ForceRefreshTask(Object rawTask, long timestamp) {
            this.rawTask = rawTask;
            this.timestamp = timestamp;
        }

        /**
         * 返回原始任务对象。
         */
        public Object getRawTask() {
            return rawTask;
        }

        /**
         * 返回任务的时间戳。
         */
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public String toString() {
            return "ForceRefreshTask{" +
                    "rawTask=" + rawTask +
                    ", timestamp=" + timestamp +
                    '}';
        }
    }

    /**
     * Volatile so that a setAdapter call on one thread is seen by the next forwarded call on
     * another; the initial value keeps every method usable before any adapter is set.
     */
    private static volatile Adapter adapter = new DefaultAdapter();

    private HighAvailableRuntime() {
    }

    static Adapter getAdapter() {
        return adapter;
    }

    /**
     * 加载 native 库。
     */
    public static boolean loadLibrary() {
        return adapter.loadLibrary(LIB_NAME);
    }

    /**
     * 返回分片上传阈值（字节）。
     */
    public static long getFcsMultipartUploadThresholdInBytes() {
        return adapter.getFcsMultipartUploadThresholdInBytes();
    }

    /**
     * 获取 IPv4/IPv6 是否可用；结果不足两项时返回两个 false。
     */
    public static boolean[] getIpSupport(Context context) {
        boolean[] supportedIpTypes = adapter.getIpSupport(context);
        // The length check lets callers such as HighAvailableTool read indices 0 and 1 without
        // their own checks; a one-element adapter answer becomes {false, false}, not a partial
        // result.
        if (supportedIpTypes == null || supportedIpTypes.length < 2) {
            return new boolean[]{false, false};
        }
        return supportedIpTypes;
    }

    /**
     * 判断指定链路类型在当前环境下是否应优先按 IPv6 处理。
     */
    public static boolean isIpv6Win(String linkType) {
        return adapter.isIpv6Win(linkType);
    }

    /**
     * 判断当前网络是否已连接。
     */
    public static boolean isNetworkConnected(Context context) {
        return adapter.isNetworkConnected(context);
    }

    /**
     * 控制 TLS hostname 校验失败时是否输出日志。
     */
    public static boolean tlsHostnameVerificationFailureLogEnabled() {
        return adapter.tlsHostnameVerificationFailureLogEnabled();
    }

    /**
     * 控制是否启用严格 TLS 校验。
     */
    public static boolean strictTlsVerifier() {
        return adapter.strictTlsVerifier();
    }

    public static int log(int priority, String tag, String message, Throwable throwable) {
        return adapter.log(priority, tag, message, throwable);
    }

    /**
     * 控制日志是否输出到 Android Logcat。
     */
    public static boolean printToLogcat() {
        return adapter.printToLogcat();
    }

    /**
     * 查询当前待处理的强制刷新任务。
     */
    public static ForceRefreshTask queryFcsForceRefreshTask() {
        return adapter.queryFcsForceRefreshTask();
    }

    /**
     * 通知外部强制刷新任务已完成。
     */
    public static void markFcsForceRefreshTaskCompleted(ForceRefreshTask task) {
        adapter.markFcsForceRefreshTaskCompleted(task);
    }

    public static void setAdapter(Adapter adapter) {
        // Null resets to the default rather than leaving a null that every forwarding method would
        // dereference.
        HighAvailableRuntime.adapter = adapter == null ? new DefaultAdapter() : adapter;
    }

    /**
     * Every runtime query is forwarded to this contract, so an implementation replaces all of
     * DefaultAdapter's answers at once and must supply each method.
     */
    public interface Adapter {
        boolean loadLibrary(String libName);

        long getFcsMultipartUploadThresholdInBytes();

        boolean[] getIpSupport(Context context);

        boolean isIpv6Win(String linkType);

        boolean isNetworkConnected(Context context);

        boolean tlsHostnameVerificationFailureLogEnabled();

        boolean strictTlsVerifier();

        int log(int priority, String tag, String message, Throwable throwable);

        boolean printToLogcat();

        ForceRefreshTask queryFcsForceRefreshTask();

        void markFcsForceRefreshTaskCompleted(ForceRefreshTask task);
    }

    private static final class DefaultAdapter implements Adapter {
        @Override
        public boolean[] getIpSupport(Context context) {
            return new boolean[]{false, false};
        }

        @Override
        public boolean isIpv6Win(String linkType) {
            return false;
        }

        @Override
        public boolean isNetworkConnected(Context context) {
            return false;
        }

        @Override
        public boolean tlsHostnameVerificationFailureLogEnabled() {
            return AdapterDefaults.tlsHostnameVerificationFailureLogEnabled(this);
        }

        @Override
        public boolean strictTlsVerifier() {
            return AdapterDefaults.strictTlsVerifier(this);
        }

        @Override
        public boolean loadLibrary(String libName) {
            try {
                // Any Throwable, including UnsatisfiedLinkError, is reported as false instead of
                // being thrown.
                System.loadLibrary(libName);
                return true;
            } catch (Throwable t) {
                StringBuilder sb = new StringBuilder();
                sb.append("loadLibrary failed: ");
                sb.append(libName);
                return false;
            }
        }

        @Override
        public int log(int priority, String tag, String message, Throwable throwable) {
            // DefaultAdapter's printToLogcat is always false, so with the default adapter this
            // method writes nothing and returns 0.
            if (!printToLogcat()) {
                return 0;
            }
            if (throwable == null) {
                return Log.println(priority, tag, message == null ? "" : message);
            }
            // A null message becomes an empty string, followed by a newline and the full stack
            // trace, all written as one log entry.
            String msg = (message == null ? "" : message) + '\n' + Log.getStackTraceString(throwable);
            return Log.println(priority, tag, msg);
        }

        @Override
        public long getFcsMultipartUploadThresholdInBytes() {
            return DEFAULT_FCS_MULTIPART_UPLOAD_THRESHOLD_IN_BYTES;
        }

        @Override
        public boolean printToLogcat() {
            return false;
        }

        @Override
        public ForceRefreshTask queryFcsForceRefreshTask() {
            // Null means no force-refresh task is pending.
            return null;
        }

        @Override
        public void markFcsForceRefreshTaskCompleted(ForceRefreshTask task) {
        }
    }
}
