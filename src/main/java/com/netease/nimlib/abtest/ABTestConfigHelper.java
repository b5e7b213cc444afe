package com.netease.nimlib.abtest;

import com.netease.nimlib.AppContext;
import com.netease.nimlib.AppUtils;
import com.netease.nimlib.SdkMode;
import com.netease.nimlib.abtest.dns.CustomDnsConfig;
import com.netease.nimlib.abtest.model.AbTestConfig;
import com.netease.nimlib.biz.AbTestDelegate;
import com.netease.nimlib.biz.BizEventStore;
import com.netease.nimlib.biz.GlobalConfigStore;
import com.netease.nimlib.biz.LocalConfigStore;
import com.netease.nimlib.biz.fcs.FcsPlugin;
import com.netease.nimlib.log.core.base.NimLogger;
import com.netease.nimlib.plugin.PluginManager;
import com.netease.nimlib.push.PushConfigManager;
import com.netease.nimlib.quic.QuicClient;

import java.util.ArrayList;
import java.util.List;

/**
 * ABTest配置获取帮助类
 */

public class ABTestConfigHelper {
    /**
     * The configured heartbeat interval is divided by 1000 and truncated, so a value of 4500
     * yields 4, not 5.
     */
    public static final int heartBeatIntervalSeconds = (int) (AppUtils.getConfig().getHeartBeatInterval() / 1000); // 心跳间隔,秒为单位
    /**
     * Worked example: a heartbeat interval of 180 seconds gives a default of 185.
     * getQuickLinkTimeout falls back to this value.
     */
    private static final int quickLinkTimeoutDefault = heartBeatIntervalSeconds + 5; // 快速建联重连超时时间默认为heartBeatInterval加上5秒。
    /**
     * The link base timeout is read once at class load and scaled into the WebSocket probe
     * defaults. With a base of 30, these are delay max 60, probe timeout 120, connect 30, read 60
     * and write 60. Later changes to the base timeout do not reach these fields.
     */
    private static final long webSocketProbeDelayMaxDefault = AppContext.getLinkOptions().getBaseTimeout() * 2;
    private static final long webSocketProbeTimeoutDefault = AppContext.getLinkOptions().getBaseTimeout() * 4;
    private static final long webSocketProbeConnectTimeoutDefault = AppContext.getLinkOptions().getBaseTimeout();
    private static final long webSocketProbeReadTimeoutDefault = AppContext.getLinkOptions().getBaseTimeout() * 2;
    private static final long webSocketProbeWriteTimeoutDefault = AppContext.getLinkOptions().getBaseTimeout() * 2;
    /**
     * This is the fallback for getLinkNextConnectTimeout when the stored value is missing or not
     * positive. It equals the base timeout.
     */
    private static final long linkNextConnectTimeoutDefault = AppContext.getLinkOptions().getBaseTimeout();

    /**
     * The value is true when the key is absent. It is written to the debug log on every call.
     */
    public static boolean isSkipOnError() {
        boolean skipOnError = BizEventStore.getPreferences().getBoolean("K_LINK_NEXT_ANDROID_SKIP_ON_ERROR", true);
        NimLogger.d("ABTestConfigHelper", "isSkipOnError: " + skipOnError);
        return skipOnError;
    }

    public static boolean isManualRetry() {
        return BizEventStore.getPreferences().getBoolean("K_LINK_NEXT_ANDROID_MANUAL_RETRY", false);
    }

    /**
     * Delegates to BizEventStore.hasKeys with the eight link-next keys. isAllConfigKeysPresent
     * checks the same keys, among others, through hasAllKeys.
     */
    public static boolean isLinkNextConfigured() {
        return BizEventStore.hasKeys(
                "K_LINK_NEXT_ANDROID_ENABLED",
                "K_LINK_NEXT_ANDROID_ON_FAILED_COUNT",
                "K_LINK_NEXT_ANDROID_CONNECT_TIMEOUT",
                "K_LINK_NEXT_ANDROID_SKIP_ON_ERROR",
                "K_LINK_NEXT_ANDROID_MANUAL_RETRY",
                "K_LINK_NEXT_ANDROID_QUIC_IDLE_TIMEOUT",
                "K_LINK_NEXT_ANDROID_QUIC_CONGESTION_MODE",
                "K_LINK_NEXT_ANDROID_QUIC_MIN_REDUNDANT_PACKETS"
        );
    }

    /**
     * A stored value of zero or less is replaced by 60000. For example, -1 gives 60000, while 5000
     * is returned as is.
     */
    public static long getQuicIdleTimeout() {
        long value = BizEventStore.getPreferences().getLong("K_LINK_NEXT_ANDROID_QUIC_IDLE_TIMEOUT", 60 * 1000);
        if (value > 0) {
            return value;
        }
        return 60 * 1000;
    }

    /**
     * Returned without any range check. The default is 2 when the key is absent.
     */
    public static int getQuicCongestionMode() {
        return BizEventStore.getPreferences().getInt("K_LINK_NEXT_ANDROID_QUIC_CONGESTION_MODE", 2);
    }

    /**
     * Like the congestion mode, this is returned unchecked with a default of 2.
     */
    public static int getQuicMinRedundantPackets() {
        return BizEventStore.getPreferences().getInt("K_LINK_NEXT_ANDROID_QUIC_MIN_REDUNDANT_PACKETS", 2);
    }

    public static boolean isDownloadPenaltyEnabled() {
        return BizEventStore.getPreferences().getBoolean("K_DOWNLOAD_PENALTY_ENABLED", false);
    }

    /**
     * Only the lower bound is checked here, and this value is not compared with
     * getDownloadPenaltyDelayMax. For example, 0 gives 500, while 20000 is returned unchanged.
     */
    public static int getDownloadPenaltyDelayMin() {
        int value = BizEventStore.getPreferences().getInt("K_DOWNLOAD_PENALTY_DELAY_MIN", 500);
        if (value > 0) {
            return value;
        }
        return 500;
    }

    /**
     * Accepted range is 1 to 15000 inclusive. Anything else gives 1000, so 20000 and -5 both
     * become 1000.
     */
    public static int getDownloadPenaltyDelayMax() {
        int value = BizEventStore.getPreferences().getInt("K_DOWNLOAD_PENALTY_DELAY_MAX", 1000);
        if (value > 0 && value <= 15 * 1000) {
            return value;
        }
        return 1000;
    }

    public static boolean isForegroundReconnectStrategyEnabled() {
        return BizEventStore.getPreferences().getBoolean("K_FOREGROUND_RECONNECT_STRATEGY_ENABLED", false);
    }

    public static boolean isMsgDbUidGuardEnabled() {
        return BizEventStore.getPreferences().getBoolean("K_MSG_DB_UID_GUARD_ENABLED", false);
    }

    public static boolean isRemoteAgentSleepEnabled() {
        return BizEventStore.getPreferences().getBoolean("K_REMOTE_AGENT_SLEEP_ENABLED", true);
    }

    /**
     * A value of zero or less falls back to 1000 ms. Positive values have no upper bound.
     */
    public static long getRemoteAgentSleepLongMs() {
        long tmp = BizEventStore.getPreferences().getLong("K_REMOTE_AGENT_SLEEP_LONG_MS", 1000); // 毫秒
        return tmp > 0 ? tmp : 1000;
    }

    /**
     * Same rule as the long sleep, but with a fallback of 200 ms.
     */
    public static long getRemoteAgentSleepShortMs() {
        long tmp = BizEventStore.getPreferences().getLong("K_REMOTE_AGENT_SLEEP_SHORT_MS", 200); // 毫秒
        return tmp > 0 ? tmp : 200;
    }

    public static boolean isRemoteAgentSleepConfigured() {
        return BizEventStore.hasKeys(
                "K_REMOTE_AGENT_SLEEP_ENABLED",
                "K_REMOTE_AGENT_SLEEP_LONG_MS",
                "K_REMOTE_AGENT_SLEEP_SHORT_MS"
        );
    }

    /**
     * The UI process reads the retry TTL from the BizEventStore preferences. Other processes read
     * it from GlobalConfigStore under NIMSDK_GLOBAL_CONFIG. Both default to 0. setTest15RetryTtl
     * writes to the store that matches the current process.
     */
    public static long getTest15RetryTtl() {
        long v = 0;
        if (SdkMode.isUiProcess()) {
            v = BizEventStore.getPreferences().getLong("1_5_TEST_RETRY_TTL", 0);
            return v;
        }
        return GlobalConfigStore.getLong("NIMSDK_GLOBAL_CONFIG", "1_5_TEST_RETRY_TTL", 0);
    }

    /**
     * The UI process takes the config held by AbTestDelegate. Any other process asks
     * PushConfigManager.
     */
    public static AbTestConfig getAbTestConfig() {
        if (SdkMode.isUiProcess()) {
            return AbTestDelegate.getInstance().getAbTestConfig();
        }
        return PushConfigManager.getInstance().getAbTestConfig();
    }

    /**
     * This matches getAbTestConfig in the UI process. Elsewhere it parses the AB_1_5_TEST string
     * from LocalConfigStore on each call, passing an empty string when the key is absent, instead
     * of asking PushConfigManager.
     */
    public static AbTestConfig getLocalAbTestConfig() {
        AbTestConfig abTestConfig;
        if (SdkMode.isUiProcess()) {
            abTestConfig =  AbTestDelegate.getInstance().getAbTestConfig();
        } else {
            abTestConfig = AbTestConfig.parse(LocalConfigStore.getString("AB_1_5_TEST", ""));
        }
        return abTestConfig;
    }

    /**
     * Enabled by default. The result is logged at debug level on every call.
     */
    public static boolean isDualStackRacingEnabled() {
        final boolean enabled = BizEventStore.getPreferences().getBoolean("K_DUAL_STACK_RACING_ENABLED", true);
        NimLogger.d("ABTestConfigHelper", "isDualStackRacingEnabled: " + enabled);
        return enabled;
    }

    /**
     * Values below 100 are logged as an error and replaced by 280. For example, 50 gives 280,
     * while 100 and larger values pass through with no upper bound. The default travels through a
     * String and parseInt, which still yields 280.
     */
    public static long getDualStackRacingDelay() {
        final String dualStackRacingDelayDefault = String.valueOf(280);
        long value = BizEventStore.getPreferences().getLong("K_DUAL_STACK_RACING_DELAY", 280);
        if (value < 100) {
            NimLogger.e("ABTestConfigHelper", String.format("getDualStackRacingDelay: %s -> %s", value, dualStackRacingDelayDefault));
            return Integer.parseInt(dualStackRacingDelayDefault);
        }
        return value;
    }

    /**
     * Zero or negative values are logged and replaced by 600. Any positive value is kept.
     */
    public static long getDualStackRacingTtl() {
        final long dualStackRacingTtlDefault = 600;
        long value = BizEventStore.getPreferences().getLong("K_DUAL_STACK_RACING_TTL", dualStackRacingTtlDefault);
        if (value <= 0) {
            NimLogger.e("ABTestConfigHelper", String.format("getDualStackRacingTtl: %s -> %s", value, dualStackRacingTtlDefault));
            return dualStackRacingTtlDefault;
        }
        return value;
    }

    /**
     * Defaults to true when the key is absent, and is logged at debug level on every call.
     */
    public static boolean isDualStackRacingWaitAllConnections() {
        final boolean enabled = BizEventStore.getPreferences().getBoolean("K_DUAL_STACK_RACING_WAIT_ALL_CONNECTIONS", true);
        NimLogger.d("ABTestConfigHelper", "isDualStackRacingEnabled: " + enabled);
        return enabled;
    }

    /**
     * Returns an empty string when unset. The stored text is not checked against any set of
     * families.
     */
    public static String getDualStackRacingPreferredFamily() {
        return BizEventStore.getPreferences().getString("K_DUAL_STACK_RACING_PREFERRED_FAMILY", "");
    }

    public static boolean isDualStackRacingConfigured() {
        return BizEventStore.hasKeys("K_DUAL_STACK_RACING_ENABLED",
                "K_DUAL_STACK_RACING_DELAY",
                "K_DUAL_STACK_RACING_TTL",
                "K_DUAL_STACK_RACING_WAIT_ALL_CONNECTIONS",
                "K_DUAL_STACK_RACING_PREFERRED_FAMILY");
    }

    /**
     * Returns the raw stored text, or an empty string when unset. Parsing is left to the caller.
     */
    public static String getCrMultiLinkConfig() {
        return BizEventStore.getPreferences().getString("K_CR_MULTI_LINK_CONFIG", "");
    }

    public static boolean hasCrMultiLinkConfig() {
        return BizEventStore.hasKeys("K_CR_MULTI_LINK_CONFIG");
    }

    /**
     * Delegates to BizEventStore without touching any key here.
     */
    public static void setLocalConfigEnabled(boolean enabled) {
        BizEventStore.setLocalConfigEnabled(enabled);
    }

    public static boolean hasCrRoomLinkAsyncConfig() {
        return BizEventStore.hasKeys("K_CR_ROOM_LINK_ASYNC_ENABLED");
    }

    /**
     * 是否启用聊天室link连接，异步改造
     */
    public static boolean isCrRoomLinkAsyncEnabled() {
        // Defaults to true when the key is absent.
        boolean enabled = BizEventStore.getPreferences().getBoolean("K_CR_ROOM_LINK_ASYNC_ENABLED", true);
        return enabled;
    }

    /**
     * 连接时分开加锁的链接类型掩码，非法值回退为2
     */
    public static int getLinkConnectSplitLockLinkTypeMask() {
        // Only bits 0 to 2 (mask 0x07) are allowed. Any higher bit is logged and replaced by 2.
        // For example, 5 (binary 101) and 0 are accepted, while 8 and -1 (which has all high bits
        // set) both become 2.
        int linkConnectSplitLockLinkTypeMask = BizEventStore.getPreferences().getInt("K_LINK_CONNECT_SPLIT_LOCK_LINK_TYPE_MASK", 2);
        int allLinkType = 0x07;
        if ((linkConnectSplitLockLinkTypeMask & ~allLinkType) != 0) {
            NimLogger.e("ABTestConfigHelper", String.format(
                    "invalid linkConnectSplitLockLinkTypeMask: %s, fallback: %s",
                    linkConnectSplitLockLinkTypeMask,
                    2
            ));
            linkConnectSplitLockLinkTypeMask = 2;
        }
        return linkConnectSplitLockLinkTypeMask;
    }

    public static boolean hasLinkConnectSplitLockLinkTypeMask() {
        return BizEventStore.hasKeys("K_LINK_CONNECT_SPLIT_LOCK_LINK_TYPE_MASK");
    }

    public static boolean hasCustomDnsConfig() {
        return BizEventStore.hasKeys(
                "K_CUSTOM_DNS_ENABLED",
                "K_CUSTOM_DNS_FEATURES",
                "K_CUSTOM_DNS_TIMEOUT",
                "K_CUSTOM_DNS_CHANCES"
        );
    }

    /**
     * When disabled, the other three keys are not read and every number is -1. When enabled, a
     * missing key also yields -1, and the values are passed to CustomDnsConfig unchecked.
     */
    public static CustomDnsConfig getCustomDnsConfig() {
        boolean enabled = BizEventStore.getPreferences().getBoolean("K_CUSTOM_DNS_ENABLED", false);
        if (enabled) {
            int features = BizEventStore.getPreferences().getInt("K_CUSTOM_DNS_FEATURES", -1);
            int timeout = BizEventStore.getPreferences().getInt("K_CUSTOM_DNS_TIMEOUT", -1);
            int chances = BizEventStore.getPreferences().getInt("K_CUSTOM_DNS_CHANCES", -1);
            return new CustomDnsConfig(true, features, timeout, chances);
        } else {
            return new CustomDnsConfig(false, -1, -1, -1);
        }
    }

    /**
     * True only if BizEventStore reports its base config and every one of the 45 listed keys is
     * stored. The list is rebuilt on each call. Keys that only some getters read, such as
     * 1_5_TEST_RETRY_TTL, are not part of it.
     */
    public static boolean isAllConfigKeysPresent() {
        boolean baseExist = BizEventStore.hasBaseConfig();
        List<String> configKeys = new ArrayList<>();
        configKeys.add("K_QUICK_LINK_TIMEOUT");
        configKeys.add("K_QUICK_LINK_CONNECT_TIMEOUT");
        configKeys.add("K_QUICK_LINK_LONG_TIMEOUT_AT_FIRST");
        configKeys.add("K_QUICK_LINK_REUSE_TTL");
        configKeys.add("K_QUICK_LINK_ENABLED");
        configKeys.add("K_FCS_NEXT_ENABLED");
        configKeys.add("K_FCS_NEXT_MULTIPART_UPLOAD_THRESHOLD_IN_MB");
        configKeys.add("K_FCS_NEXT_FALLBACK");
        configKeys.add("K_FCS_NEXT_CONNECT_TIMEOUT_MS");
        configKeys.add("K_FCS_NEXT_SOCKET_TIMEOUT_MS");
        configKeys.add("K_DOWNLOAD_PENALTY_ENABLED");
        configKeys.add("K_DOWNLOAD_PENALTY_DELAY_MAX");
        configKeys.add("K_DOWNLOAD_PENALTY_DELAY_MIN");
        configKeys.add("K_FOREGROUND_RECONNECT_STRATEGY_ENABLED");
        configKeys.add("K_REMOTE_AGENT_SLEEP_ENABLED");
        configKeys.add("K_REMOTE_AGENT_SLEEP_LONG_MS");
        configKeys.add("K_REMOTE_AGENT_SLEEP_SHORT_MS");
        configKeys.add("K_MSG_DB_UID_GUARD_ENABLED");
        configKeys.add("K_DUAL_STACK_RACING_ENABLED");
        configKeys.add("K_DUAL_STACK_RACING_DELAY");
        configKeys.add("K_DUAL_STACK_RACING_TTL");
        configKeys.add("K_DUAL_STACK_RACING_WAIT_ALL_CONNECTIONS");
        configKeys.add("K_DUAL_STACK_RACING_PREFERRED_FAMILY");
        configKeys.add("K_CR_MULTI_LINK_CONFIG");
        configKeys.add("K_CR_ROOM_LINK_ASYNC_ENABLED");
        configKeys.add("K_LINK_CONNECT_SPLIT_LOCK_LINK_TYPE_MASK");
        configKeys.add("K_CUSTOM_DNS_ENABLED");
        configKeys.add("K_CUSTOM_DNS_FEATURES");
        configKeys.add("K_CUSTOM_DNS_TIMEOUT");
        configKeys.add("K_CUSTOM_DNS_CHANCES");
        configKeys.add("K_LINK_WEBSOCKET_PROBE_ANDROID_ENABLED");
        configKeys.add("K_LINK_WEBSOCKET_PROBE_ANDROID_DELAY_MAX");
        configKeys.add("K_LINK_WEBSOCKET_PROBE_ANDROID_PROBE_TIMEOUT");
        configKeys.add("K_LINK_WEBSOCKET_PROBE_ANDROID_CONNECT_TIMEOUT");
        configKeys.add("K_LINK_WEBSOCKET_PROBE_ANDROID_READ_TIMEOUT");
        configKeys.add("K_LINK_WEBSOCKET_PROBE_ANDROID_WRITE_TIMEOUT");
        configKeys.add("K_LINK_WEBSOCKET_PROBE_ANDROID_CALL_TIMEOUT");
        configKeys.add("K_LINK_NEXT_ANDROID_ENABLED");
        configKeys.add("K_LINK_NEXT_ANDROID_ON_FAILED_COUNT");
        configKeys.add("K_LINK_NEXT_ANDROID_CONNECT_TIMEOUT");
        configKeys.add("K_LINK_NEXT_ANDROID_SKIP_ON_ERROR");
        configKeys.add("K_LINK_NEXT_ANDROID_MANUAL_RETRY");
        configKeys.add("K_LINK_NEXT_ANDROID_QUIC_IDLE_TIMEOUT");
        configKeys.add("K_LINK_NEXT_ANDROID_QUIC_CONGESTION_MODE");
        configKeys.add("K_LINK_NEXT_ANDROID_QUIC_MIN_REDUNDANT_PACKETS");
        final boolean nextExist = BizEventStore.hasAllKeys(configKeys);
        return baseExist && nextExist;
    }

    /**
     * The UI process asks BizEventStore. Other processes read GlobalConfigStore under
     * NIMSDK_GLOBAL_CONFIG, with a default of 0.
     */
    public static long getHeartBeatTermInterval() {
        if (SdkMode.isUiProcess()) {
            long v = BizEventStore.getHeartBeatTermInterval();
            return v;
        }
        return GlobalConfigStore.getLong("NIMSDK_GLOBAL_CONFIG", "K_AOS_HEART_BEAT_TERM_INTERVAL", 0L);
    }

    /**
     * Same process split as getHeartBeatTermInterval. The non-UI default is false.
     */
    public static boolean isHeartBeatTermEnabled() {
        if (SdkMode.isUiProcess()) {
            boolean v = BizEventStore.isHeartBeatTermEnabled();
            return v;
        }
        return GlobalConfigStore.getBoolean("NIMSDK_GLOBAL_CONFIG", "K_AOS_HEART_BEAT_TERM_ENABLED", false);
    }

    /**
     * Stores the TTL unchecked. getQuickLinkReuseTtl later replaces values outside 1 to 86400 with
     * 14400.
     */
    public static void setQuickLinkReuseTtl(int ttl) {
        BizEventStore.getPreferences().edit().putInt("K_QUICK_LINK_REUSE_TTL", ttl).commit();
    }

    /**
     * Asks AbTestProvider whether the treatment named by these strings is enabled, passing true as
     * the last argument. Unlike the other getters, it does not read BizEventStore directly.
     */
    public static boolean isTlsHostnameVerificationFailureLogEnabled() {
        boolean enabled = AbTestProvider.getInstance().isTreatmentEnabled(
                "tls_hostname_verification_failure_log_android",
                "open_flow",
                "open", // treatmentValue
                true
        );
        return enabled;
    }

    /**
     * Zero or negative stored values fall back to quickLinkTimeoutDefault, for example 185 when
     * the heartbeat is 180 seconds.
     */
    public static int getQuickLinkTimeout() {
        final int value = BizEventStore.getPreferences().getInt("K_QUICK_LINK_TIMEOUT", quickLinkTimeoutDefault);
        if (value > 0) {
            return value;
        }
        return quickLinkTimeoutDefault;
    }

    /**
     * Default and fallback are both 5. Zero or negative values give 5.
     */
    public static int getQuickLinkConnectTimeout() {
        final int quickLinkConnectTimeout = 5;
        final int value = BizEventStore.getPreferences().getInt("K_QUICK_LINK_CONNECT_TIMEOUT", quickLinkConnectTimeout);
        if (value > 0) {
            return value;
        }
        return quickLinkConnectTimeout;
    }

    public static boolean isQuickLinkLongTimeoutAtFirst() {
        return BizEventStore.getPreferences().getBoolean("K_QUICK_LINK_LONG_TIMEOUT_AT_FIRST", true);
    }

    /**
     * Accepted range is 1 to 86400 seconds (one day). Anything else gives 14400 (four hours). For
     * example, 90000 gives 14400.
     */
    public static int getQuickLinkReuseTtl() {
        final int _1_DAY = 24 * 60 * 60;
        final int _4_HOURS = 4 * 60 * 60;
        final int value = BizEventStore.getPreferences().getInt("K_QUICK_LINK_REUSE_TTL", _4_HOURS);
        if (value > 0 && value <= _1_DAY) {
            return value;
        }
        return _4_HOURS;
    }

    /**
     * Quick link stays off unless the key is stored as true.
     */
    public static boolean isQuickLinkEnabled() {
        final boolean enabled = BizEventStore.getPreferences().getBoolean("K_QUICK_LINK_ENABLED", false);
        return enabled;
    }

    public static boolean hasQuickLinkConfig() {
        final boolean hasQuickLinkConfig = BizEventStore.hasKeys(
                "K_QUICK_LINK_ENABLED",
                "K_QUICK_LINK_TIMEOUT",
                "K_QUICK_LINK_CONNECT_TIMEOUT",
                "K_QUICK_LINK_LONG_TIMEOUT_AT_FIRST",
                "K_QUICK_LINK_REUSE_TTL"
        );
        return hasQuickLinkConfig;
    }

    /**
     * In the UI process, the in-memory delegate is updated before the value is persisted, and the
     * method always returns true. In other processes, PushConfigManager is updated first, and the
     * result of GlobalConfigStore.putLong is returned.
     */
    public static boolean setTest15RetryTtl(long ttl) {
        NimLogger.d("ABTestConfigHelper", "set15TestRetryTTL ttl=" + ttl);
        if (SdkMode.isUiProcess()) {
            AbTestDelegate.getInstance().setRetryTtl(ttl);
            BizEventStore.getPreferences().edit().putLong("1_5_TEST_RETRY_TTL", ttl).commit();
            return true;
        }
        PushConfigManager.getInstance().setRetryTtl(ttl);
        return GlobalConfigStore.putLong("NIMSDK_GLOBAL_CONFIG", "1_5_TEST_RETRY_TTL", ttl);
    }

    /**
     * Storing true under K_FCS_NEXT_FALLBACK makes this return false. Even when the key is false
     * or absent, it is true only if PluginManager has an FCS plugin.
     */
    public static boolean canUseFcsNextFallback() {
        final boolean disabled = BizEventStore.getPreferences().getBoolean("K_FCS_NEXT_FALLBACK", false);
        final FcsPlugin fcsPlugin = PluginManager.getInstance().getFcsPlugin();
        return (!disabled) && (fcsPlugin != null);
    }

    /**
     * Values below 5 become 5, and values above 5120 also become 5, not 5120. For example, 3 gives
     * 5, 6000 gives 5, and 100 stays 100. The default from AppContext goes through the same
     * checks.
     */
    public static int getFcsMultipartUploadThresholdInMb() {
        int value = BizEventStore.getPreferences().getInt("K_FCS_NEXT_MULTIPART_UPLOAD_THRESHOLD_IN_MB", AppContext.getDefaultMultipartUploadThresholdInMb());
        if (value < 5) {
            NimLogger.d("ABTestConfigHelper", String.format("getFcsMultipartUploadThresholdInMB %s -> %s", value, 5));
            return 5;
        } else if (value > 5 * 1024) {
            NimLogger.d("ABTestConfigHelper", String.format("getFcsMultipartUploadThresholdInMB %s -> %s", value, 5));
            return 5;
        }
        return value;
    }

    /**
     * Returns -1 when unset, and any stored value unchecked, so callers must treat -1 as not
     * configured.
     */
    public static int getFcsNextConnectTimeoutMs() {
        final int value = BizEventStore.getPreferences().getInt("K_FCS_NEXT_CONNECT_TIMEOUT_MS", -1);
        return value;
    }

    /**
     * Same contract as the connect timeout: -1 when unset, and no range check.
     */
    public static int getFcsNextSocketTimeoutMs() {
        final int value = BizEventStore.getPreferences().getInt("K_FCS_NEXT_SOCKET_TIMEOUT_MS", -1);
        return value;
    }

    public static boolean hasFcsNextConfig() {
        boolean hasConfig = BizEventStore.hasKeys(
                "K_FCS_NEXT_ENABLED",
                "K_FCS_NEXT_MULTIPART_UPLOAD_THRESHOLD_IN_MB",
                "K_FCS_NEXT_CONNECT_TIMEOUT_MS",
                "K_FCS_NEXT_SOCKET_TIMEOUT_MS"
        );
        return hasConfig;
    }

    public static boolean hasFcsNextFallbackConfig() {
        return BizEventStore.hasKeys("K_FCS_NEXT_FALLBACK");
    }

    /**
     * Probing is reported off whenever isWebSocketLinkEnabled is true, whatever the stored flag
     * says. That in turn depends on QUIC availability, so loading the QUIC library can turn
     * probing back on.
     */
    public static boolean isWebSocketProbeEnabled() {
        if (isWebSocketLinkEnabled()) {
            return false;
        }
        final boolean enabled = BizEventStore.getPreferences().getBoolean("K_LINK_WEBSOCKET_PROBE_ANDROID_ENABLED", false);
        return enabled;
    }

    public static void setFcsNextEnabled(boolean enabled) {
        BizEventStore.getPreferences().edit().putBoolean("K_FCS_NEXT_ENABLED", enabled).commit();
    }

    public static void setFcsNextFallback(boolean enabled) {
        BizEventStore.getPreferences().edit().putBoolean("K_FCS_NEXT_FALLBACK", enabled).commit();
    }

    public static void setFcsNextSocketTimeoutMs(int timeoutMs) {
        BizEventStore.getPreferences().edit().putInt("K_FCS_NEXT_SOCKET_TIMEOUT_MS", timeoutMs).commit();
    }

    /**
     * The probe timing getters below return stored values unchecked. Only the base-timeout
     * defaults apply when a key is absent.
     */
    public static long getWebSocketProbeDelayMax() {
        final long value = BizEventStore.getPreferences().getLong("K_LINK_WEBSOCKET_PROBE_ANDROID_DELAY_MAX", webSocketProbeDelayMaxDefault);
        return value;
    }

    public static long getWebSocketProbeTimeout() {
        final long value = BizEventStore.getPreferences().getLong("K_LINK_WEBSOCKET_PROBE_ANDROID_PROBE_TIMEOUT", webSocketProbeTimeoutDefault);
        return value;
    }

    public static long getWebSocketProbeConnectTimeout() {
        final long value = BizEventStore.getPreferences().getLong("K_LINK_WEBSOCKET_PROBE_ANDROID_CONNECT_TIMEOUT", webSocketProbeConnectTimeoutDefault);
        return value;
    }

    public static long getWebSocketProbeReadTimeout() {
        final long value = BizEventStore.getPreferences().getLong("K_LINK_WEBSOCKET_PROBE_ANDROID_READ_TIMEOUT", webSocketProbeReadTimeoutDefault);
        return value;
    }

    public static long getWebSocketProbeWriteTimeout() {
        final long value = BizEventStore.getPreferences().getLong("K_LINK_WEBSOCKET_PROBE_ANDROID_WRITE_TIMEOUT", webSocketProbeWriteTimeoutDefault);
        return value;
    }

    /**
     * When unset, this is Long.MAX_VALUE, so a caller that adds to it can overflow.
     */
    public static long getWebSocketProbeCallTimeout() {
        final long value = BizEventStore.getPreferences().getLong("K_LINK_WEBSOCKET_PROBE_ANDROID_CALL_TIMEOUT", Long.MAX_VALUE);
        return value;
    }

    public static void setWebSocketProbeCallTimeout(long v) {
        BizEventStore.getPreferences().edit().putLong("K_LINK_WEBSOCKET_PROBE_ANDROID_CALL_TIMEOUT", v).commit();
    }

    /**
     * QUIC wins over WebSocket. With linkNextType 3, WebSocket is false if the QUIC library is
     * loaded, and true if it is not. The default of 1 means WebSocket is on when the key is absent
     * and QUIC is unavailable.
     */
    public static boolean isWebSocketLinkEnabled() {
        if (isQuicLinkEnabled()) {
            NimLogger.d("ABTestConfigHelper", "isWebSocketLinkEnabled false as isQuicLinkEnabled true");
            return false;
        }
        final int linkNextType = BizEventStore.getPreferences().getInt("K_LINK_NEXT_ANDROID_ENABLED", 1);
        NimLogger.d("ABTestConfigHelper", "isWebSocketLinkEnabled linkNextType: " + linkNextType);
        // 第0位表示WebSocket
        return (linkNextType & 1) == 1;
    }

    public static boolean isQuicLinkEnabled() {

        // Even if bit 1 is set, QUIC is reported off until QuicClient reports its library as
        // loaded.
        if (!QuicClient.isLibraryLoaded()) {
            NimLogger.d("ABTestConfigHelper", "isQuicLinkEnabled false as isLibraryLoaded false");
            return false;
        }
        final int linkNextType = BizEventStore.getPreferences().getInt("K_LINK_NEXT_ANDROID_ENABLED", 1);
        NimLogger.d("ABTestConfigHelper", "isQuicLinkEnabled linkNextType: " + linkNextType);
        // 第1位表示QUIC
        return (linkNextType & 2) == 2;
    }

    /**
     * Zero or negative values fall back to 1.
     */
    public static int getLinkNextOnFailedCount() {
        final int onFailedCountDefault = 1;
        final int value = BizEventStore.getPreferences().getInt("K_LINK_NEXT_ANDROID_ON_FAILED_COUNT", onFailedCountDefault);
        if (value > 0) {
            return value;
        }
        return onFailedCountDefault;
    }

    /**
     * A stored value of zero or less falls back to the base link timeout.
     */
    public static long getLinkNextConnectTimeout() {
        final long value = BizEventStore.getPreferences().getLong("K_LINK_NEXT_ANDROID_CONNECT_TIMEOUT", linkNextConnectTimeoutDefault);
        if (value > 0) {
            return value;
        }
        return linkNextConnectTimeoutDefault;
    }

    public static void setWebSocketProbeEnabled(boolean enabled) {
        BizEventStore.getPreferences().edit().putBoolean("K_LINK_WEBSOCKET_PROBE_ANDROID_ENABLED", enabled).commit();
    }

    /**
     * The value is stored as a bit set: bit 0 enables WebSocket and bit 1 enables QUIC, as read by
     * isWebSocketLinkEnabled and isQuicLinkEnabled.
     */
    public static void setLinkNextEnabled(int linkNextType) {
        BizEventStore.getPreferences().edit().putInt("K_LINK_NEXT_ANDROID_ENABLED", linkNextType).commit();
    }

    public static void setLinkNextConnectTimeout(long seconds) {
        BizEventStore.getPreferences().edit().putLong("K_LINK_NEXT_ANDROID_CONNECT_TIMEOUT", seconds).commit();
    }

    public static void setQuickLinkEnabled(boolean enabled) {
        BizEventStore.getPreferences().edit().putBoolean("K_QUICK_LINK_ENABLED", enabled).commit();
    }

    /**
     * Stored unchecked. The getter turns values below 5 or above 5120 into 5.
     */
    public static void setFcsNextMultipartUploadThresholdInMb(int fcsNextMultipartUploadThresholdInMb) {
        BizEventStore.getPreferences().edit().putInt("K_FCS_NEXT_MULTIPART_UPLOAD_THRESHOLD_IN_MB", fcsNextMultipartUploadThresholdInMb).commit();
    }

    public static void setFcsNextConnectTimeoutMs(int timeoutMs) {
        BizEventStore.getPreferences().edit().putInt("K_FCS_NEXT_CONNECT_TIMEOUT_MS", timeoutMs).commit();
    }

    /**
     * Values below 100 are stored, but getDualStackRacingDelay then returns 280.
     */
    public static void setDualStackRacingDelay(long delay) {
        BizEventStore.getPreferences().edit().putLong("K_DUAL_STACK_RACING_DELAY", delay).commit();
    }

    /**
     * Values of zero or less are stored, but getLinkNextOnFailedCount then returns 1.
     */
    public static void setLinkNextOnFailedCount(int onFailedCount) {
        BizEventStore.getPreferences().edit().putInt("K_LINK_NEXT_ANDROID_ON_FAILED_COUNT", onFailedCount).commit();
    }

    /**
     * Zero or negative times are stored, but getQuicIdleTimeout then returns 60000.
     */
    public static void setLinkNextQuicIdleTimeout(long time) {
        BizEventStore.getPreferences().edit().putLong("K_LINK_NEXT_ANDROID_QUIC_IDLE_TIMEOUT", time).commit();
    }

    /**
     * Values outside 1 to 15000 are stored, but getDownloadPenaltyDelayMax then returns 1000.
     */
    public static void setDownloadPenaltyDelayMax(int delayMax) {
        BizEventStore.getPreferences().edit().putInt("K_DOWNLOAD_PENALTY_DELAY_MAX", delayMax).commit();
    }

    public static void setDualStackRacingEnabled(boolean enabled) {
        NimLogger.d("ABTestConfigHelper", "setDualStackRacingEnabled: " + enabled);
        BizEventStore.getPreferences().edit().putBoolean("K_DUAL_STACK_RACING_ENABLED", enabled).commit();
    }

    public static void setCustomDnsChances(int chances) {
        BizEventStore.getPreferences().edit().putInt("K_CUSTOM_DNS_CHANCES", chances).commit();
    }

    /**
     * A TTL of zero or less is stored, but getDualStackRacingTtl then returns 600.
     */
    public static void setDualStackRacingTtl(long ttl) {
        BizEventStore.getPreferences().edit().putLong("K_DUAL_STACK_RACING_TTL", ttl).commit();
    }

    public static void setCrRoomLinkAsyncEnabled(boolean enabled) {
        BizEventStore.getPreferences().edit().putBoolean("K_CR_ROOM_LINK_ASYNC_ENABLED", enabled).commit();
    }

    /**
     * Delegates to BizEventStore. No key in this class is written.
     */
    public static void setGlobalConfigTtl(long ttl) {
        BizEventStore.setGlobalConfigTtl(ttl);
    }

    public static void setQuickLinkLongTimeoutAtFirst(boolean enabled) {
        BizEventStore.getPreferences().edit().putBoolean("K_QUICK_LINK_LONG_TIMEOUT_AT_FIRST", enabled).commit();
    }

    public static void setRemoteAgentSleepLongMs(long averageSleepMs) {
        BizEventStore.getPreferences().edit().putLong("K_REMOTE_AGENT_SLEEP_LONG_MS", averageSleepMs).commit();
    }

    public static void setMsgDbUidGuardEnabled(boolean enabled) {
        BizEventStore.getPreferences().edit().putBoolean("K_MSG_DB_UID_GUARD_ENABLED", enabled).commit();
    }

    /**
     * A mask with bits outside 0x07 is stored as is, but getLinkConnectSplitLockLinkTypeMask then
     * returns 2.
     */
    public static void setLinkConnectSplitLockLinkTypeMask(int linkTypeMask) {
        BizEventStore.getPreferences().edit().putInt("K_LINK_CONNECT_SPLIT_LOCK_LINK_TYPE_MASK", linkTypeMask).commit();
    }

    public static void setCustomDnsFeatures(int features) {
        BizEventStore.getPreferences().edit().putInt("K_CUSTOM_DNS_FEATURES", features).commit();
    }

    /**
     * Zero or negative seconds are stored, but getQuickLinkTimeout then returns its
     * heartbeat-based default.
     */
    public static void setQuickLinkTimeout(int sec) {
        BizEventStore.getPreferences().edit().putInt("K_QUICK_LINK_TIMEOUT", sec).commit();
    }

    public static void setWebSocketProbeDelayMax(long delayMax) {
        BizEventStore.getPreferences().edit().putLong("K_LINK_WEBSOCKET_PROBE_ANDROID_DELAY_MAX", delayMax).commit();
    }

    public static void setRemoteAgentSleepShortMs(long averageSleepMs) {
        BizEventStore.getPreferences().edit().putLong("K_REMOTE_AGENT_SLEEP_SHORT_MS", averageSleepMs).commit();
    }

    public static void setDualStackRacingPreferredFamily(String preferredFamily) {
        BizEventStore.getPreferences().edit().putString("K_DUAL_STACK_RACING_PREFERRED_FAMILY", preferredFamily).commit();
    }

    public static void setDualStackRacingWaitAllConnections(boolean enabled) {
        NimLogger.d("ABTestConfigHelper", "setDualStackRacingWaitAllConnections: " + enabled);
        BizEventStore.getPreferences().edit().putBoolean("K_DUAL_STACK_RACING_WAIT_ALL_CONNECTIONS", enabled).commit();
    }

    public static void setCustomDnsTimeout(int timeout) {
        BizEventStore.getPreferences().edit().putInt("K_CUSTOM_DNS_TIMEOUT", timeout).commit();
    }

    public static void setCustomDnsEnabled(boolean enabled) {
        BizEventStore.getPreferences().edit().putBoolean("K_CUSTOM_DNS_ENABLED", enabled).commit();
    }

    public static void setCrMultiLinkConfig(String json) {
        BizEventStore.getPreferences().edit().putString("K_CR_MULTI_LINK_CONFIG", json).commit();
    }

    public static void setQuickLinkConnectTimeout(int sec) {
        BizEventStore.getPreferences().edit().putInt("K_QUICK_LINK_CONNECT_TIMEOUT", sec).commit();
    }

    /**
     * Writes the same key that getWebSocketProbeTimeout reads.
     */
    public static void setWebSocketProbeProbeTimeout(long sec) {
        BizEventStore.getPreferences().edit().putLong("K_LINK_WEBSOCKET_PROBE_ANDROID_PROBE_TIMEOUT", sec).commit();
    }

    public static void setWebSocketProbeConnectTimeout(long sec) {
        BizEventStore.getPreferences().edit().putLong("K_LINK_WEBSOCKET_PROBE_ANDROID_CONNECT_TIMEOUT", sec).commit();
    }

    public static void setWebSocketProbeReadTimeout(long sec) {
        BizEventStore.getPreferences().edit().putLong("K_LINK_WEBSOCKET_PROBE_ANDROID_READ_TIMEOUT", sec).commit();
    }

    public static void setWebSocketProbeWriteTimeout(long sec) {
        BizEventStore.getPreferences().edit().putLong("K_LINK_WEBSOCKET_PROBE_ANDROID_WRITE_TIMEOUT", sec).commit();
    }

    public static void setSkipOnError(boolean skipOnError) {
        NimLogger.d("ABTestConfigHelper", "setSkipOnError: " + skipOnError);
        BizEventStore.getPreferences().edit().putBoolean("K_LINK_NEXT_ANDROID_SKIP_ON_ERROR", skipOnError).commit();
    }

    public static void setManualRetry(boolean manualRetry) {
        BizEventStore.getPreferences().edit().putBoolean("K_LINK_NEXT_ANDROID_MANUAL_RETRY", manualRetry).commit();
    }

    public static void setDownloadPenaltyEnabled(boolean enabled) {
        BizEventStore.getPreferences().edit().putBoolean("K_DOWNLOAD_PENALTY_ENABLED", enabled).commit();
    }

    public static void setForegroundReconnectStrategyEnabled(boolean enabled) {
        BizEventStore.getPreferences().edit().putBoolean("K_FOREGROUND_RECONNECT_STRATEGY_ENABLED", enabled).commit();
    }

    public static void setRemoteAgentSleepEnabled(boolean enabled) {
        BizEventStore.getPreferences().edit().putBoolean("K_REMOTE_AGENT_SLEEP_ENABLED", enabled).commit();
    }

    /**
     * Zero or negative values are stored, but getDownloadPenaltyDelayMin then returns 500.
     */
    public static void setDownloadPenaltyDelayMin(int delayMin) {
        BizEventStore.getPreferences().edit().putInt("K_DOWNLOAD_PENALTY_DELAY_MIN", delayMin).commit();
    }

    public static void setLinkNextQuicCongestionMode(int congestionMode) {
        BizEventStore.getPreferences().edit().putInt("K_LINK_NEXT_ANDROID_QUIC_CONGESTION_MODE", congestionMode).commit();
    }

    /**
     * Stored unchecked, and read back unchecked by getQuicMinRedundantPackets.
     */
    public static void setLinkNextQuicMinRedundantPackets(int minRedundantPackets) {
        BizEventStore.getPreferences().edit().putInt("K_LINK_NEXT_ANDROID_QUIC_MIN_REDUNDANT_PACKETS", minRedundantPackets).commit();
    }
}
