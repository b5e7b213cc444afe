/*
 * Fetches a user's profile and hands its live_uri to a callback. The request is bound to the given
 * activity through ActivityTransformer and shows a progress indicator while it runs. An empty URI
 * shows a long toast instead of calling back.
 */
package com.health.liaoyu.new_liaoyu.utils

import com.health.liaoyu.new_liaoyu.bean.UserProFileBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

class LiveJumper(
    private val activity: RxFragmentActivity
) {
    fun fetchLiveUri(targetUserId: Int?, onResult: (String) -> Unit) {
        // A null or zero id returns without any request or callback.
        if (targetUserId == null || targetUserId == 0) return
        GsonApiHolder().getService().getUserProfileById(targetUserId)
            .compose(ActivityTransformer(activity))
            .compose(ProgressUtils.getInstance().showProgress(activity))
            .subscribe(object : BaseObserver<UserProFileBean?>() {
                override fun onStart() {
                }

                override fun onSuccess(response: UserProFileBean?) {
                    val uri = response?.live_uri
                    if (uri.isNullOrEmpty()) {
                        ToastUtils.showLongToast("主播已关播")
                    } else {
                        onResult(uri)
                    }
                }

                // Nothing happens here, so onResult is not called when the request fails.
                override fun onFailure(throwable: Throwable) {
                }
            })
    }
}
