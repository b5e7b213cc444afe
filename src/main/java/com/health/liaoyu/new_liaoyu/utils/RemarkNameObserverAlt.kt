/*
 * Hands each remark name from an RxJava stream to the callback.
 */
package com.health.liaoyu.new_liaoyu.utils

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class RemarkNameObserverAlt(
    private val onResult: (String?) -> Unit
) : Observer<String> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(remarkName: String) {
        onResult(remarkName)
    }

    override fun onError(e: Throwable) {
        // Errors arrive as null; an empty stream that just completes never calls back.
        onResult(null)
    }

    override fun onComplete() {

    }

}
