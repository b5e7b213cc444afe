/*
 * Applied with compose, this moves subscription onto the io scheduler and delivers emissions on
 * the Android main thread. It ends the stream when the given fragment reaches DESTROY, so no
 * callbacks arrive after that.
 */
package com.health.liaoyu.new_liaoyu.net

import com.trello.rxlifecycle4.android.FragmentEvent
import com.trello.rxlifecycle4.components.support.RxFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.schedulers.Schedulers

class FragmentTransformer<T : Any> (private val fg: RxFragment):ObservableTransformer<T,T>{
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(fg.bindUntilEvent(FragmentEvent.DESTROY))
    }
}
