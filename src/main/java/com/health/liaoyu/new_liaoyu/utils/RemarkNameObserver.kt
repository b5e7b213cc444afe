/*
 * Forwards an RxJava stream of remark names to one callback, passing each emitted name on.
 */
package com.health.liaoyu.new_liaoyu.utils

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class RemarkNameObserver(
    private val onResult: (String?) -> Unit
) : Observer<String> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(remarkName: String) {

        onResult(remarkName)
    }

    override fun onError(e: Throwable) {
        // Any error is reported as null.
        onResult(null)
    }

    override fun onComplete() {

    }

}
