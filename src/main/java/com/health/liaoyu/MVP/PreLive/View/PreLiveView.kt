/*
 * Callbacks PreLivePresenter makes: each request (load, create, delete) has its own start, result
 * and error method, and errors arrive as plain strings that may be empty.
 */
package com.health.liaoyu.MVP.PreLive.View

import com.health.liaoyu.api.BaseResp

/**
 * The live preview page: a consultant's announced next live, which viewers can book.
 */
interface PreLiveView {
    fun showSubscribeInfo(value: BaseResp)

    fun showLoading()

    fun showError(string: String)

    fun onRequestStarted()

    fun onDeleteResult(value: BaseResp)

    fun onDeleteError(string: String)

    fun showRefreshing()

    fun onCreateResult(value: BaseResp)

    fun showMessage(string: String)
}
