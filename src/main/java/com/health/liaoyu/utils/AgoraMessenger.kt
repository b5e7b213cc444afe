/*
 * Every method comes down to LiveEventBus.get(key, type) followed by post, observe, observeForever
 * or removeObserver, and the many other names are aliases with the same behavior. The key alone
 * chooses the channel, so a sender and a receiver meet only when they use the same key string.
 * Lifecycle observers follow their owner, while the forever ones stay until they are removed.
 */
package com.health.liaoyu.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * The legacy screens' event messages (login and call state, list refreshes), carried on
 * LiveEventBus by key: a value posted under a key reaches the observers of that key.
 */
object AgoraMessenger {

    @JvmStatic
    fun post(key: String, value: Any) {
        LiveEventBus.get<Any>(key).post(value)
    }

    @JvmStatic
    fun <T> post(type: Class<T>, key: String, value: T) {
        LiveEventBus.get(key, type).post(value)
    }

    @JvmStatic
    fun <T> postObject(type: Class<T>, key: String, value: T) = post(type, key, value)

    @JvmStatic
    fun <T> postTyped(type: Class<T>, key: String, value: T) = post(type, key, value)

    @JvmStatic
    fun <T> put(type: Class<T>, key: String, value: T) = post(type, key, value)

    @JvmStatic
    fun <T> send(type: Class<T>, key: String, value: T) = post(type, key, value)

    @JvmStatic
    fun send(key: String, value: String) = post(String::class.java, key, value)

    @JvmStatic
    fun postText(key: String, value: String) = post(String::class.java, key, value)

    @JvmStatic
    fun postValue(key: String, value: String) = post(String::class.java, key, value)

    @JvmStatic
    fun report(key: String, value: String) = post(String::class.java, key, value)

    @JvmStatic
    fun <T> observe(type: Class<T>, key: String, owner: LifecycleOwner, observer: Observer<T>) {
        // Bound to the owner: as with LiveData, the observer gets values only while the owner is
        // active and is dropped when the owner is destroyed.
        LiveEventBus.get(key, type).observe(owner, observer)
    }

    @JvmStatic
    fun observe(key: String, owner: LifecycleOwner, observer: Observer<String>) =
        observe(String::class.java, key, owner, observer)

    @JvmStatic
    fun observeString(key: String, owner: LifecycleOwner, observer: Observer<String>) = observe(key, owner, observer)

    @JvmStatic
    fun listen(key: String, owner: LifecycleOwner, observer: Observer<String>) = observe(key, owner, observer)

    @JvmStatic
    fun <T> subscribe(type: Class<T>, key: String, owner: LifecycleOwner, observer: Observer<T>) =
        observe(type, key, owner, observer)

    /**
     * The lambda is wrapped in a new Observer the caller never holds, so it cannot be passed to
     * removeObserver; the owner's lifecycle is what ends it.
     */
    @JvmStatic
    fun observeEvent(key: String, owner: LifecycleOwner, onEvent: (String) -> Unit) =
        observe(key, owner, Observer { onEvent(it) })

    @JvmStatic
    fun <T> observeValue(type: Class<T>, key: String, owner: LifecycleOwner, onValue: (T) -> Unit) =
        observe(type, key, owner, Observer { onValue(it) })

    /** Observes without a lifecycle: the observer stays until removeObserver. */
    @JvmStatic
    fun <T> observeForever(type: Class<T>, key: String, observer: Observer<T>) {
        LiveEventBus.get(key, type).observeForever(observer)
    }

    /**
     * Unlike the observe overloads that take an owner, this two-argument one observes forever. It
     * needs a matching removeObserver with the same key and observer object.
     */
    @JvmStatic
    fun observe(key: String, observer: Observer<String>) = observeForever(String::class.java, key, observer)

    @JvmStatic
    fun removeObserver(key: String, observer: Observer<String>) {
        LiveEventBus.get(key, String::class.java).removeObserver(observer)
    }
}
