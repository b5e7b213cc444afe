/*
 * Groups the integer codes for the keys under which cached configuration, its next timetag, the
 * next request time and the config timetag are stored; each constant exposes its code through
 * getValue.
 */
package com.netease.nimlib.biz.config;

public interface CacheConfigKeys {
    /**
     * 整体配置缓存的存储KEY值
     */
    enum CacheConfigKey {
        /**
         * Codes come from these explicit numbers rather than ordinal, so reordering the constants
         * keeps the stored keys unchanged.
         */
        cache_config(1), cache_config_next_timetag(2), next_request_time(3);

        private final int value;

        CacheConfigKey(int i) {
            this.value = i;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 时间戳缓存的存储KEY值
     */
    enum CacheTimetagKey {
        cache_config_timetag(1);

        private final int value;

        CacheTimetagKey(int i) {
            this.value = i;
        }

        public int getValue() {
            return value;
        }
    }
}
