/*
 * Holds one immutable custom DNS A/B-test setting: a master switch, a feature bitmask, a timeout
 * in seconds and a count of chances. isValid is the gate for the whole config. It needs the switch
 * on, a timeout from 1 to 60 seconds and chances from 1 to 5. Each hasFeature method checks
 * isValid again on every call, then tests its single bit through hasFlag, so an invalid config
 * reports every feature as off.
 */
package com.netease.nimlib.abtest.dns;

/**
 * 自定义 DNS abtest 配置
 */
public final class CustomDnsConfig {

    /**
     * 是否启用自定义 DNS
     */
    private final boolean enabled;

    /**
     * 统一的功能开关
     */
    private final int features;

    /**
     * 超时时间（秒）
     * - 1 秒 ≤ timeout ≤ 60 秒
     */
    private final int timeoutSeconds;

    /**
     * 次数
     * - 1 ≤ chances ≤ 5
     */
    private final int chances;

    /**
     * 功能位 1
     */
    private static final int FEATURE_1 = 0x01;

    /**
     * 功能位 2
     */
    private static final int FEATURE_2 = 0x02;

    /**
     * 功能位 4
     */
    private static final int FEATURE_4 = 0x04;

    /**
     * The constructor stores values without range checks, so an out-of-range config can still be
     * built. It is only rejected later, when isValid runs.
     */
    public CustomDnsConfig(boolean enabled,
                           int features,
                           int timeoutSeconds,
                           int chances) {
        this.enabled = enabled;
        this.features = features;
        this.timeoutSeconds = timeoutSeconds;
        this.chances = chances;
    }

    /**
     * 判断配置是否启用且合法
     */
    public boolean isValid() {
        // 总开关不开，一切不生效
        if (!enabled) {
            return false;
        }
        // 超时时间范围不合法
        if (getTimeoutSeconds() < 1 || getTimeoutSeconds() > 60) {
            return false;
        }
        // 次数范围不合法
        return getChances() >= 1 && getChances() <= 5;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    /**
     * 毫秒级超时时间
     */
    public int getTimeoutMs() {
        // This is not gated by isValid. The valid range of 1 to 60 seconds maps to 1000 to 60000
        // ms, so 5 seconds gives 5000.
        return timeoutSeconds * 1000;
    }

    public int getChances() {
        return chances;
    }

    /**
     * 是否开启功能位 1
     */
    public boolean hasFeature1() {
        // For example, features 0x05 in a valid config make hasFeature1 and hasFeature4 true and
        // hasFeature2 false. The same mask with chances 0 makes all three false.
        if (!isValid()) {
            return false;
        }
        return hasFlag(features, FEATURE_1);
    }

    /**
     * 是否开启功能位 2
     */
    public boolean hasFeature2() {
        if (!isValid()) {
            return false;
        }
        return hasFlag(features, FEATURE_2);
    }

    /**
     * 是否开启功能位 4
     */
    public boolean hasFeature4() {
        if (!isValid()) {
            return false;
        }
        return hasFlag(features, FEATURE_4);
    }

    @Override
    public String toString() {
        return "CustomDnsConfig{" +
                "enabled=" + enabled +
                ", features=" + features +
                ", timeoutMs=" + timeoutSeconds +
                ", chances=" + chances +
                '}';
    }

    private static boolean hasFlag(int source, int flag) {
        // This is true only when every bit of flag is set in source. For example, 0x06 & 0x02
        // equals 0x02, so feature 2 is on in mask 0x06, while 0x06 & 0x01 is 0, so feature 1 is
        // off.
        return (source & flag) == flag;
    }
}
