/*
 * Plugs nim-lib's own helpers into HighAvailableRuntime by installing one adapter whose methods
 * delegate to them: native library loading, the logcat switch, network and IP-support checks,
 * logging, TLS options and ABTest settings. The two FCS methods work as a pair. The query looks up
 * a pending FCS HighAvailableTask for the current app key and account and wraps it with its
 * deadline. The completion method takes that wrapper back and hands the same task to the task
 * manager to finish it.
 */
package com.netease.nimlib.highavailable;

import android.content.Context;

import com.netease.nim.highavailable.HighAvailableRuntime;
import com.netease.nimlib.AppContext;
import com.netease.nimlib.abtest.ABTestConfigHelper;
import com.netease.nimlib.biz.HighAvailableKey;
import com.netease.nimlib.biz.HighAvailableServiceType;
import com.netease.nimlib.biz.HighAvailableTask;
import com.netease.nimlib.biz.HighAvailableTaskManager;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.log.logcat.LogSwitch;
import com.netease.nimlib.network.IpSupportChecker;
import com.netease.nimlib.network.NetworkConnectivity;
import com.netease.nimlib.util.NativeLibraryLoader;
import com.netease.nimlib.push.net.Ipv6Support;

/**
 * nim-lib 集成层：负责安装 {@code HighAvailableRuntime.Adapter}。
 *
 * <p>该适配层会桥接到 nim-lib 的现有依赖能力（网络检测、IPv6、ABTest、so 加载、日志、TLS 校验选项等）。
 */
final class HighAvailableBootstrap {

    static void installAdapter() {
        HighAvailableRuntime.setAdapter(new HighAvailableAdapter());
    }

    private static final class HighAvailableAdapter implements HighAvailableRuntime.Adapter {

        @Override
        public boolean loadLibrary(String name) {
            return NativeLibraryLoader.load(name);
        }

        @Override
        public boolean printToLogcat() {
            return LogSwitch.isEnabled();
        }

        @Override
        public boolean isNetworkConnected(Context context) {
            return NetworkConnectivity.isConnected(context);
        }

        @Override
        public boolean isIpv6Win(String host) {
            // IPv6 counts as the winner only when ABTest enables dual-stack racing and Ipv6Support
            // reports support; the host argument does not affect the result.
            if (!ABTestConfigHelper.isDualStackRacingEnabled()) {
                return false;
            }
            return Ipv6Support.isSupported();
        }

        @Override
        public boolean[] getIpSupport(Context context) {
            return IpSupportChecker.check(context);
        }

        @Override
        public int log(int level, String tag, String message, Throwable throwable) {
            return NimLog.print(level, tag, message, throwable);
        }

        @Override
        public boolean tlsHostnameVerificationFailureLogEnabled() {
            return ABTestConfigHelper.isTlsHostnameVerificationFailureLogEnabled();
        }

        @Override
        public boolean strictTlsVerifier() {
            return AppContext.getOptions().strictTlsVerifier;
        }

        @Override
        public long getFcsMultipartUploadThresholdInBytes() {
            // Converts the ABTest value from megabytes to bytes, for example 5 MB becomes 5 * 1024
            // * 1024 = 5,242,880. The long literals make the products use long arithmetic, so
            // large settings do not overflow int.
            return ABTestConfigHelper.getFcsMultipartUploadThresholdInMb() * 1024L * 1024L;
        }

        @Override
        public HighAvailableRuntime.ForceRefreshTask queryFcsForceRefreshTask() {
            // Tasks are scoped by app key plus account, so the lookup only finds a task for the
            // currently logged-in user.
            HighAvailableKey key = HighAvailableKey.of(AppContext.getAppKey(), AppContext.getAccount());
            HighAvailableTask task = HighAvailableTaskManager.getInstance()
                    .findTask(key, HighAvailableServiceType.FCS);
            if (task == null) {
                // Null tells the runtime there is no pending FCS force refresh.
                return null;
            }
            return new HighAvailableRuntime.ForceRefreshTask(task, task.getDeadline());
        }

        @Override
        public void markFcsForceRefreshTaskCompleted(HighAvailableRuntime.ForceRefreshTask token) {
            if (token == null) {
                return;
            }
            Object raw = token.getRawTask();
            // Ignores tokens that do not wrap a HighAvailableTask, such as ones not built by
            // queryFcsForceRefreshTask.
            if (!(raw instanceof HighAvailableTask)) {
                return;
            }
            // The key is rebuilt from the current app key and account, so it matches the lookup
            // key only if neither changed since the query.
            HighAvailableKey key = HighAvailableKey.of(AppContext.getAppKey(), AppContext.getAccount());
            HighAvailableTaskManager.getInstance().completeTask(key, (HighAvailableTask) raw);
        }
    }
}
