/*
 * Forwards a gift order to LiaoyuApi.orderGift with the caller's callback; a null liveId is sent
 * as an empty string, so the API always receives a non-null value.
 */
package com.health.liaoyu.MVP.liveGift.Model

import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.app.api.LiaoyuApi
import com.health.liaoyu.app.entity.ResponseData

/**
 * Orders a gift: the answer's "item" holds the order id and total price to pay.
 */
class GiftRequest {
    fun sendGift(giftId: Int, quantity: Int, targetUid: Int, fromPage: String, liveId: String?, callback: ApiCallback<ResponseData>) {
        LiaoyuApi.orderGift(giftId, quantity, targetUid, fromPage, liveId ?: "", callback)
    }
}
