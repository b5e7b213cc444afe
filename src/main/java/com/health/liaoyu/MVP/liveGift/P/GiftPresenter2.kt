/*
 * Fetches the gift list each time start is called and hands it to the view. Both the success and
 * the error path first return early if the activity is finishing, then hide the loading indicator,
 * so a closing screen gets no further calls from this request.
 */
package com.health.liaoyu.MVP.liveGift.P

import android.app.Activity
import com.health.liaoyu.MVP.liveGift.Model.LiveGiftBean
import com.health.liaoyu.MVP.liveGift.View.GiftView
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.app.api.LiaoyuApi
import com.health.liaoyu.app.entity.response.ListResponse

/**
 * Loads the gifts the sheet offers.
 */
class GiftPresenter2(private val activity: Activity, private val view: GiftView) {

    fun start() {
        LiaoyuApi.getGiftList(object : ApiCallback<ListResponse<LiveGiftBean>>() {
            override fun onSuccess(code: Int, t: ListResponse<LiveGiftBean>?) {
                // Network callbacks can arrive after the screen is closing; returning here keeps
                // them away from the view.
                if (activity.isFinishing) return
                view.hideLoading()
                // A null body still hides the loading indicator but shows nothing.
                if (t != null) view.showGiftList(t)
            }

            override fun onError(e: BirthdayPlusException?) {
                if (activity.isFinishing) return
                view.hideLoading()
                // Falls back to a fixed text when the error or its message is null.
                view.showMessage(e?.message ?: "礼物加载失败")
            }
        })
    }
}
