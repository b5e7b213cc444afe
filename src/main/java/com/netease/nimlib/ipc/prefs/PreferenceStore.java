/*
 * Implements the PreferenceStorage accessors over one private SharedPreferences file whose Context
 * and name the subclass passes in. Each accessor fetches the file through getPrefs, and each write
 * is a single edit committed on its own.
 */
package com.netease.nimlib.ipc.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置类，实现存储接口
 */
public abstract class PreferenceStore implements PreferenceStorage {
    /** 上下文引用 */
    private final Context context;

    /** 偏好文件名 */
    private final String prefsName;

    /* ------------------------ 构造方法 ------------------------ */

    protected PreferenceStore(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    /* ------------------------ 存取接口实现 ------------------------ */

    @Override
    public String getString2(String key, String defValue) {
        // A missing key returns defValue; reading a key stored under another type throws
        // ClassCastException from SharedPreferences.
        return getPrefs().getString(key, defValue);
    }

    @Override
    public void putBoolean2(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background,
        // without reporting whether the write succeeded.
        getPrefs().edit().putBoolean(key, value).apply();
    }

    @Override
    public int putString2(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
        // The return value is always 1 and does not depend on whether the background write
        // succeeds.
        return 1;
    }

    @Override
    public boolean getBoolean2(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    @Override
    public void putInt2(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    @Override
    public int getInt2(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    @Override
    public void putFloat2(String key, float value) {
        getPrefs().edit().putFloat(key, value).apply();
    }

    @Override
    public float getFloat2(String key, float defValue) {
        return getPrefs().getFloat(key, defValue);
    }

    @Override
    public void putLong2(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    @Override
    public long getLong2(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    @Override
    public void remove2(String key) {
        getPrefs().edit().remove(key).apply();
    }

    @Override
    public boolean isValidKey(String key) {
        // No key filtering happens here, so every key is accepted.
        return true;
    }

    /* ------------------------ 内部方法 ------------------------ */

    private SharedPreferences getPrefs() {
        // The SharedPreferences object is looked up on every call
        // rather than held.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
