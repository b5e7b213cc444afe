/*
 * Wraps three LiaoyuApi calls for a live preview and turns each callback into view calls. Loading,
 * creating and deleting each use their own start, result and error methods on PreLiveView. A null
 * answer is treated like an error with an empty message, and an exception without a message also
 * becomes "", so the view never receives null text.
 */
package com.health.liaoyu.MVP.PreLive.Presenter

import com.health.liaoyu.MVP.PreLive.View.PreLiveView
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.BaseResp
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.app.api.LiaoyuApi

/**
 * Loads, announces and withdraws a consultant's live preview.
 */
class PreLivePresenter(private val view: PreLiveView) {

    /**
     * Looks up the preview for this uid: showLoading first, then showSubscribeInfo or showError.
     */
    fun loadSubscribeInfo(uid: Int) {
        LiaoyuApi.getLiveSubscribe(uid, object : ApiCallback<BaseResp>() {
            override fun onStart() {
                view.showLoading()
            }

            override fun onSuccess(code: Int, t: BaseResp?) {
                if (t == null) {
                    view.showError("")
                    return
                }
                view.showSubscribeInfo(t)
            }

            override fun onError(e: BirthdayPlusException?) {
                view.showError(e?.message ?: "")
            }
        })
    }

    /**
     * Announces a live starting at startAt (seconds since 1970).
     */
    fun createSubscribe(startAt: Long, content: String) {
        // startAt is passed on unchanged, so a value from System.currentTimeMillis must first be
        // divided by 1000.
        LiaoyuApi.createLiveSubscribe(startAt, content, object : ApiCallback<BaseResp>() {
            override fun onStart() {
                view.onRequestStarted()
            }

            override fun onSuccess(code: Int, t: BaseResp?) {
                // A null answer goes to showMessage rather than onCreateResult.
                if (t == null) {
                    view.showMessage("")
                    return
                }
                view.onCreateResult(t)
            }

            override fun onError(e: BirthdayPlusException?) {
                view.showMessage(e?.message ?: "")
            }
        })
    }

    fun deleteSubscribe(subscribeId: Int) {
        LiaoyuApi.deleteLiveSubscribe(subscribeId, object : ApiCallback<BaseResp>() {
            override fun onStart() {
                // Deleting shows the refresh state instead of the loading state, and reports
                // through its own onDeleteResult and onDeleteError pair.
                view.showRefreshing()
            }

            override fun onSuccess(code: Int, t: BaseResp?) {
                if (t == null) {
                    view.onDeleteError("")
                    return
                }
                view.onDeleteResult(t)
            }

            override fun onError(e: BirthdayPlusException?) {
                view.onDeleteError(e?.message ?: "")
            }
        })
    }
}
