package com.health.liaoyu.utils

import androidx.lifecycle.LifecycleOwner
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * Event-bus helpers: values posted under a key (AppUtils.postInt) reach the screens that
 * observe the same key with [observeEvent] / [observeString].
 */
fun <T : Any> observeEvent(type: Class<T>, key: String, owner: LifecycleOwner, block: (T) -> Unit) {
    LiveEventBus.get(key, type).observe(owner) { block(it) }
}

fun observeString(key: String, owner: LifecycleOwner, block: (String) -> Unit) {
    observeEvent(String::class.java, key, owner, block)
}
