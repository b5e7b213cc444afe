/*
 * Runs a callback once on the main thread after a delay in seconds, using an RxJava interval that
 * is disposed on its first tick. Starting a new timer disposes any pending one, so only the latest
 * callback fires.
 */
package com.health.liaoyu.new_liaoyu.utils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class DelayExecutor {

    private var disposable: Disposable? = null

    fun startTimer(delay: Long, onResult: () -> Unit) {

        disposable?.dispose()
        disposable = Observable.interval( delay, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aLong ->
                disposable?.dispose()
                disposable = null
                onResult()
            }
    }

    fun runAfter(delay: Long, onResult: () -> Unit) = startTimer(delay, onResult)

    fun runDelayed(delay: Long, onResult: () -> Unit) = startTimer(delay, onResult)
}

typealias DelayedExecutor = DelayExecutor
