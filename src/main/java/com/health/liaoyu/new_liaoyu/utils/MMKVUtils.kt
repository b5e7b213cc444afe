/*
 * Wraps the default MMKV store, opened once in multi-process mode, as a typed key-value store.
 * Reads of missing keys return defaults: 0 for getInt, and the empty default for getString.
 * getUserId and getUserToken read the keys userId and userToken.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.os.Parcelable
import com.tencent.mmkv.MMKV

object MMKVUtils {

    private val kv: MMKV by lazy {
        // The !! makes a null from defaultMMKV throw on the first use of the store.
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null)!! // 多进程模式
    }

    private val mmkv: MMKV
        get() {
            return kv
        }

    @JvmStatic
    fun <T : Parcelable> getParcelable(key:String, tClass: Class<T>): T? {
        return mmkv.decodeParcelable(key,tClass)
    }

    @JvmStatic
    fun getUserId(): Int {
        return getInt("userId")
    }

    @JvmStatic
    fun getUserToken(): String {
        return getString("userToken")
    }



    @JvmStatic
    fun getString(key: String): String {
        // The string template turns a null from decodeString into the text "null", so the result
        // is never null.
        return "${mmkv.decodeString(key, "")}"
    }

    @JvmStatic
    fun getInt(key:String):Int{
        return  mmkv.decodeInt(key,0)
    }

    @JvmStatic
    fun put(key: String, `object`: Any?) {
        // A value of any other type, or null, matches no branch, and nothing is stored.
        when (`object`) {
            is String -> {
                mmkv.encode(key, `object`)
            }
            is Float -> {
                mmkv.encode(key, `object`)
            }
            is Boolean -> {
                mmkv.encode(key, `object`)
            }
            is Int -> {
                mmkv.encode(key, `object`)
            }
            is Long -> {
                mmkv.encode(key, `object`)
            }
            is Double -> {
                mmkv.encode(key, `object`)
            }
            is ByteArray -> {
                mmkv.encode(key, `object`)
            }
            is Parcelable -> {
                mmkv.encode(key, `object`)
            }
        }
    }

    @JvmStatic
    fun remove(key: String) {
        mmkv.removeValueForKey(key)
    }

    @JvmStatic
    fun clearAll2() {
        mmkv.clearAll()
    }
}
