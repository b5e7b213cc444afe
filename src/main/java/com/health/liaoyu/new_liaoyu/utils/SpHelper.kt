/*
 * Wraps one private SharedPreferences file, opened once in the lazily created singleton, with
 * reads and writes chosen by the runtime type of the value passed. Reads use that value as both
 * default and type selector. Writes go through the androidx edit block, which applies
 * asynchronously by default. The several instance accessors and the put, putString, get and
 * getString aliases reach the same object and methods.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class SpHelper private constructor() {

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SpHelper()
        }

        fun getInstance(): SpHelper {
            return instanceLazy.value
        }

        fun getInstanceLazy(): SpHelper = instanceLazy.value

        /**
         * JvmName gives this getter its own JVM name so it does not clash with getInstance().
         */
        @get:JvmName("instanceValue")
        val instance: SpHelper
            get() = instanceLazy.value
    }

    /**
     * Read from ActivityManager's context when the singleton is first created.
     */
    private var prefs: SharedPreferences? =
        ActivityManager.getInstance().getContext().getSharedPreferences("app_data", Context.MODE_PRIVATE)

    /**
     * Example: get("count", 0) returns the stored Int or 0; a Double default returns an empty
     * string without reading.
     */
    operator fun get(name: String, value: Any): Any? =
        when (value) {
            is Int -> prefs?.getInt(name, value)
            is Float -> prefs?.getFloat(name, value)
            is Long -> prefs?.getLong(name, value)
            is Boolean -> prefs?.getBoolean(name, value)
            is String -> prefs?.getString(name, value)
            else -> ""
        }

    /**
     * Unlike get, a default of an unsupported type calls no callback at all.
     */
    fun getWithCallback(name: String, value: Any, onResult: (Any?) -> Unit) {
        prefs?.let {
            when (value) {
                is Int -> {
                    onResult(it.getInt(name, value))
                }
                is Float -> {
                    onResult(it.getFloat(name, value))
                }
                is Long -> {
                    onResult(it.getLong(name, value))
                }
                is Boolean -> {
                    onResult(it.getBoolean(name, value))
                }
                is String -> {
                    onResult(it.getString(name, value))
                }
            }
        }
    }

    operator fun set(name: String, value: Any) {
        prefs?.edit {
            when (value) {
                is Int -> {
                    putInt(name, value)
                }
                is Float -> {
                    putFloat(name, value)
                }
                is Long -> {
                    putLong(name, value)
                }
                is Boolean -> {
                    putBoolean(name, value)
                }
                is String -> {
                    putString(name, value)
                }
                else -> {
                    // Throwing inside edit skips the apply, so nothing is written.
                    throw IllegalArgumentException("SharedPreference can't be save this type")
                }
            }
        }
    }

    fun put(name: String, value: Any) = set(name, value)

    fun putString(name: String, value: String) = set(name, value)

    fun get(name: String, value: Any, onResult: (Any?) -> Unit) = getWithCallback(name, value, onResult)

    fun getString(name: String, value: String, onResult: (Any?) -> Unit) = getWithCallback(name, value, onResult)
}
