/*
 * Sends follow and unfollow requests through one shared instance. Each call first rejects user id
 * 0 by calling onError. Otherwise it builds the API call with the id as a string and passes it
 * through ActivityTransformer and ProgressUtils' progress transformer for the given activity. It
 * then subscribes an observer that turns the response into onResult or onError.
 */
package com.health.liaoyu.new_liaoyu.utils

import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import kotlin.LazyThreadSafetyMode

/**
 * 关注/取消关注用户
 */
class FocusUserUtils private constructor() {

    companion object {
        /**
         * JvmName renames the property getter, so on the JVM it does not clash with the explicit
         * getInstance() below.
         */
        @get:JvmName("instanceValue")
        private val instance: FocusUserUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FocusUserUtils()
        }

        fun getInstance() = instance
    }

    /**
     * 关注用户
     */
    fun followUser(
        content: RxFragmentActivity,
        userId: Int,
        onResult: () -> Unit,
        onError: () -> Unit
    ) {
        if (userId == 0) {
            onError()
            return
        }
        val api = GsonApiHolder()
            .service
            .addFocusUser(userId.toString())
        api.compose(ActivityTransformer(content))
            .compose(ProgressUtils.getInstance().applyProgress(content))
            .subscribe(FocusObserver(onError, onResult))

    }

    /**
     * 取消关注
     */
    fun unfollowUser(
        content: RxFragmentActivity,
        userId: Int,
        onResult: () -> Unit,
        onError: () -> Unit
    ) {
        if (userId == 0) {
            onError()
            return
        }
        val api = GsonApiHolder()
            .service
            .deleteFocusUser(userId.toString())
        api.compose(ActivityTransformer(content))
            .compose(ProgressUtils.getInstance().applyProgress(content))
            .subscribe(UnfocusObserver(onError, onResult))

    }

}
