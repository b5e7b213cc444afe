/*
 * Gets a service account id and passes it to a caller's callback, together with a flag for whether
 * the current user has an answerer identity. getId first runs checkIdentity, and only inside its
 * callback does it request appStart, so the two requests always run one after the other. Both
 * requests are bound to the activity's lifecycle and show a progress indicator through
 * ProgressUtils. The identity check falls back to false when it fails, but if appStart fails or
 * returns null, onResult is not called at all.
 */
package com.health.liaoyu.new_liaoyu.utils

import com.health.liaoyu.entity.Notice.ResultCallback2
import kotlin.jvm.functions.Function2 as TwoArgFunction
import com.health.liaoyu.new_liaoyu.bean.AppStarBean
import com.health.liaoyu.new_liaoyu.bean.HomeAnswerUserInfoBean
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.LifecycleTransformer
import com.health.liaoyu.new_liaoyu.net.ResponseObserver
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

class GetServiceId(val activity: RxFragmentActivity) {



    /**
     * onResult receives service_accid, which may be null, as its first argument and the answerer
     * flag from checkIdentity as its second.
     */
    fun getId(onResult: TwoArgFunction<in String?, in Boolean, Unit>) {

        checkIdentity() {isAnswer ->
            ApiClient().getApiService()
                .appStart()
                .compose(LifecycleTransformer(activity))
                .compose(ProgressUtils.instance.applyProgress(activity))
                .subscribe(object : ResponseObserver<AppStarBean?>() {
                    override fun onError(e: Throwable) {
                    }

                    override fun onNext(t: AppStarBean?) {
                        // A null body skips the callback, so in that case the caller gets no
                        // signal.
                        if (t != null) {
                            onResult.invoke(t.service_accid,isAnswer)
                        }
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    // Reports whether the current user has any answerer identity
    private fun checkIdentity(callback: ResultCallback2<Boolean, Unit>) {
        ApiClient()
            .getApiService()
            .getAnswerUserInfo()
            .compose(LifecycleTransformer(activity))
            .compose(ProgressUtils.instance.applyProgress(activity))
            .subscribe(object : ResponseObserver<HomeAnswerUserInfoBean?>() {
                override fun onError(e: Throwable) {
                    callback.invoke(false)
                }

                override fun onNext(t: HomeAnswerUserInfoBean?) {
                    // isNullOrEmpty is true for a null response and for a null or empty identities
                    // list, so each of these reports false.
                    if (t?.identities.isNullOrEmpty()) {
                        callback.invoke(false)
                    } else {
                        callback.invoke(true)
                    }
                }

                override fun onComplete() {
                }
            })
    }
}
