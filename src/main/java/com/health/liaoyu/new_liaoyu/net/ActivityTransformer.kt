/*
 * Applied with compose, this moves subscription onto the io scheduler and delivers emissions on
 * the Android main thread. It ends the stream when the given activity reaches DESTROY, so no
 * callbacks arrive after that point.
 */
package com.health.liaoyu.new_liaoyu.net

import com.trello.rxlifecycle4.android.ActivityEvent
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.schedulers.Schedulers

class ActivityTransformer<T : Any>(private val ac: RxFragmentActivity) :
    ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ac.bindUntilEvent(ActivityEvent.DESTROY))
    }
}
