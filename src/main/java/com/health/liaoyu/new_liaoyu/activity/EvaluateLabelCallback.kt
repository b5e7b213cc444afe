/*
 * Adapts the label request's ResponseObserver to the ResultCallback2 given by fetchEvaluateLabel.
 */
package com.health.liaoyu.new_liaoyu.activity

import com.health.liaoyu.entity.Notice.ResultCallback2
import com.health.liaoyu.new_liaoyu.bean.EvaluateLabelBean
import com.health.liaoyu.new_liaoyu.net.ResponseObserver

/**
 * 查询评价标签
 */
class EvaluateLabelCallback(private val callback: ResultCallback2<in EvaluateLabelBean, Unit>) : ResponseObserver<EvaluateLabelBean>() {

    override fun onSuccess(labelBean: EvaluateLabelBean?) {
        // Null bodies and errors are dropped, so the callback never runs for them.
        if (labelBean != null) {
            callback.invoke(labelBean)
        }
    }

    override fun onError(e: Throwable) {}

    override fun onComplete() {}

}
