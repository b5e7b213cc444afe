package com.health.liaoyu.utils

import androidx.lifecycle.LifecycleOwner
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * App-wide helpers on the event bus: values posted here under a key reach the screens that
 * observe the same key with [observeEvent] / [observeString].
 */
object AppUtils {
    @JvmStatic
    fun postInt(key: String, value: Int) {
        LiveEventBus.get<Int>(key).post(value)
    }
}

fun <T : Any> observeEvent(type: Class<T>, key: String, owner: LifecycleOwner, block: (T) -> Unit) {
    LiveEventBus.get(key, type).observe(owner) { block(it) }
}

fun observeString(key: String, owner: LifecycleOwner, block: (String) -> Unit) {
    observeEvent(String::class.java, key, owner, block)
}
