/*
 * GiftPresenter2 calls hideLoading first on every result, then showGiftList for a non-null list or
 * showMessage on error.
 */
package com.health.liaoyu.MVP.liveGift.View

import com.health.liaoyu.MVP.liveGift.Model.LiveGiftBean
import com.health.liaoyu.app.entity.response.ListResponse

/**
 * The gift sheet of a live room.
 */
interface GiftView {
    fun showGiftList(items: ListResponse<LiveGiftBean>)

    fun showMessage(msg: String)

    fun hideLoading()
}
