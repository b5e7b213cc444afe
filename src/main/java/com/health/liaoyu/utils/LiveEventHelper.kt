/*
 * Thin wrappers over LiveEventBus channels keyed by string. Each post method sends a value on the
 * channel for its key and type, and each observe method registers an observer tied to a lifecycle
 * owner. The many method names are aliases of postString or of the typed post, so they all behave
 * the same way.
 */
package com.health.liaoyu.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * Posts and observes LiveEventBus events by key. A bare key event carries the key itself as its
 * String value.
 */
object LiveEventHelper {

    @JvmStatic
    fun postKey(key: String) = postString(key, key)

    @JvmStatic
    fun post(key: String) = postString(key, key)

    @JvmStatic
    fun onEvent(key: String) = postString(key, key)

    @JvmStatic
    fun mark(key: String) = postString(key, key)

    @JvmStatic
    fun onEvent(key: String, value: String) = postString(key, value)

    @JvmStatic
    fun track(key: String, value: String) = postString(key, value)

    /**
     * saveString and saveObject keep nothing in this object; they only post, like the others.
     */
    @JvmStatic
    fun saveString(key: String, value: String) = postString(key, value)

    @JvmStatic
    fun postString(key: String, value: String) {
        LiveEventBus.get(key, String::class.java).post(value)
    }

    @JvmStatic
    fun <T> post(type: Class<T>, key: String, value: T) {
        LiveEventBus.get(key, type).post(value)
    }

    @JvmStatic
    fun <T> put(type: Class<T>, key: String, value: T) = post(type, key, value)

    @JvmStatic
    fun <T> send(type: Class<T>, key: String, value: T) = post(type, key, value)

    @JvmStatic
    fun <T> saveObject(type: Class<T>, key: String, value: T) = post(type, key, value)

    @JvmStatic
    fun observeString(key: String, owner: LifecycleOwner, observer: Observer<String>) {
        // The observer is called only while the owner is active and is removed when the owner is
        // destroyed.
        LiveEventBus.get(key, String::class.java).observe(owner, observer)
    }

    @JvmStatic
    fun observe(key: String, owner: LifecycleOwner, observer: Observer<String>) = observeString(key, owner, observer)

    @JvmStatic
    fun <T> observe(type: Class<T>, key: String, owner: LifecycleOwner, observer: Observer<T>) {
        LiveEventBus.get(key, type).observe(owner, observer)
    }
}
