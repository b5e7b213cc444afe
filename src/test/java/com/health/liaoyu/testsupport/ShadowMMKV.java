/*
 * Replaces MMKV's storage under Robolectric with one static map that every instance shares.
 * defaultMMKV hands out a single instance built by reflection, and each encode overload stores its
 * value boxed under the key. The decode methods return a stored value only when it has the
 * requested type; otherwise they return the default. reset runs between tests and empties both the
 * map and the cached instance, so no value carries into the next test.
 */
package com.health.liaoyu.testsupport;

import android.content.Context;
import android.os.Parcelable;
import com.tencent.mmkv.MMKV;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * MMKV's native library cannot load on the test JVM, so under Robolectric MMKV keeps its values
 * in this in-memory map (cleared after each test). Needs {@code instrumentedPackages =
 * "com.tencent.mmkv"}; {@code core.AppUnderTest} and the other test bases set both.
 */
@Implements(MMKV.class)
public class ShadowMMKV {
    /**
     * Static, so every MMKV object reads and writes the same values; a key holds one value of any
     * type, so encoding a String over an int replaces the int.
     */
    private static final Map<String, Object> values = new HashMap<>();
    private static MMKV instance;

    @Resetter
    public static void reset() {
        values.clear();
        instance = null;
    }

    @Implementation
    protected static String initialize(Context context) {
        // Only builds the path string under the app's files dir; no directory is created.
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    @Implementation
    protected static MMKV defaultMMKV(int mode, String cryptKey) {
        // The mode and crypt key are ignored, so every instance handed out uses the same map.
        return defaultMMKV();
    }

    @Implementation
    protected static MMKV defaultMMKV() {
        // Built once through MMKV's constructor that takes a long, and kept until reset so that
        // every later call returns the same object.
        if (instance == null) instance = ReflectionHelpers.callConstructor(MMKV.class, ClassParameter.from(long.class, 1L));
        return instance;
    }

    private static boolean put(String key, Object value) {
        values.put(key, value);
        // Always reports success, since a map put cannot fail here.
        return true;
    }

    @Implementation
    protected boolean encode(String key, boolean value) {
        return put(key, value);
    }

    @Implementation
    protected boolean encode(String key, int value) {
        return put(key, value);
    }

    @Implementation
    protected boolean encode(String key, long value) {
        return put(key, value);
    }

    @Implementation
    protected boolean encode(String key, float value) {
        return put(key, value);
    }

    @Implementation
    protected boolean encode(String key, double value) {
        return put(key, value);
    }

    @Implementation
    protected boolean encode(String key, String value) {
        return put(key, value);
    }

    @Implementation
    protected boolean encode(String key, byte[] value) {
        return put(key, value);
    }

    @Implementation
    protected boolean encode(String key, Parcelable value) {
        return put(key, value);
    }

    @Implementation
    protected String decodeString(String key, String defaultValue) {
        Object v = values.get(key);
        // A value stored under another type is not converted: an int stored under the key gives
        // the default here.
        return v instanceof String ? (String) v : defaultValue;
    }

    @Implementation
    protected String decodeString(String key) {
        return decodeString(key, null);
    }

    @Implementation
    protected int decodeInt(String key, int defaultValue) {
        Object v = values.get(key);
        // For example, 5 stored by encode(key, long) is boxed as a Long, so this returns the
        // default, not 5.
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    @Implementation
    protected int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    @Implementation
    protected <T extends Parcelable> T decodeParcelable(String key, Class<T> cls) {
        Object v = values.get(key);
        // Returns null when the key is missing or holds another class.
        return cls.isInstance(v) ? cls.cast(v) : null;
    }

    @Implementation
    protected void removeValueForKey(String key) {
        values.remove(key);
    }

    @Implementation
    protected void clearAll() {
        // Empties the map like reset does, but keeps the cached instance.
        values.clear();
    }
}
