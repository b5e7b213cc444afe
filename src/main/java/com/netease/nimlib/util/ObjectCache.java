/*
 * Process-wide cache of objects grouped by their runtime class, each group an LRU cache of up to
 * 512 entries created on first use. Values are stored under the class of the value itself, so
 * reads must pass that exact class, and every access to the groups goes through one lock.
 */
package com.netease.nimlib.util;

import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 对象缓存
 */

public class ObjectCache {
    private final Object lock = new Object();

    public static class InstanceHolder {
        public final static ObjectCache instance = new ObjectCache();
    }

    /**
     * Keyed by class name and only touched while holding lock, because HashMap is not thread-safe.
     */
    private static Map<String, LruCache<Object, Object>> caches;

    private ObjectCache() {
        caches = new HashMap<>();
    }

    public static ObjectCache getInstance() {
        return InstanceHolder.instance;
    }

    private LruCache<Object, Object> getCache(Class clazz) {
        String cn = clazz.getName();
        LruCache<Object, Object> cache = caches.get(cn);
        if (cache == null) {
            cache = new LruCache<>(512);
            caches.put(cn, cache);
        }

        return cache;
    }

    public <T> T get2(Class<T> clazz, Object key) {
        if (key == null || clazz == null)
            return null;

        synchronized (lock) {
            // The cast is unchecked; a key stored under a different class is not found here and
            // yields null.
            return (T) getCache(clazz).get(key);
        }
    }

    public void put2(Object key, Object value) {
        if (key == null || value == null)
            return;

        synchronized (lock) {
            // A subclass instance goes into its own subclass group, not the group of a parent
            // type.
            getCache(value.getClass()).put(key, value);
        }
    }

    public void clearCache(Class clazz) {
        if (clazz == null)
            return;

        synchronized (lock) {
            // Clearing a class that has no group first creates an empty one.
            getCache(clazz).evictAll();
        }
    }
}
