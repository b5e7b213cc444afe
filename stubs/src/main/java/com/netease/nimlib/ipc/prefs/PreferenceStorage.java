/** Stand-in for the NetEase NIM IM SDK's key/value storage contract (not served), which
 *  PreferenceStore implements over SharedPreferences. */
package com.netease.nimlib.ipc.prefs;

public interface PreferenceStorage {
    String getString2(String key, String defValue);

    void putBoolean2(String key, boolean value);

    int putString2(String key, String value);

    boolean getBoolean2(String key, boolean defValue);

    void putInt2(String key, int value);

    int getInt2(String key, int defValue);

    void putFloat2(String key, float value);

    float getFloat2(String key, float defValue);

    void putLong2(String key, long value);

    long getLong2(String key, long defValue);

    void remove2(String key);

    boolean isValidKey(String key);
}
