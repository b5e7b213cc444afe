/*
 * Applied through compose to a request's Observable; one instance holds its provider and can be
 * reused for every stream of that screen.
 */
package com.health.liaoyu.new_liaoyu.net

import com.trello.rxlifecycle4.LifecycleProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Runs upstream on IO, delivers on main and disposes at the matching end of the activity's or
 * fragment's lifecycle.
 */
class LifecycleTransformer<T : Any>(private val provider: LifecycleProvider<*>) : ObservableTransformer<T, T> {
    /**
     * observeOn comes before the lifecycle binding, so disposal at the lifecycle end also stops
     * delivery on the main thread; subscribeOn only chooses where subscription happens.
     */
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(provider.bindToLifecycle())
    }
}

typealias ActivityLifecycleTransformer<T> = ActivityTransformer<T>
typealias RxLifecycleTransformer<T> = ActivityTransformer<T>
