/*
 * Holds one gift and one user together as a single serializable queue entry.
 */
package com.health.liaoyu.app.entity.model

import com.health.liaoyu.app.entity.response.LiveGiftBean
import com.health.liaoyu.app.entity.response.LiveUserResp
import java.io.Serializable

class GiftQueueItemBean : Serializable {

    var gift = LiveGiftBean()

    var user = LiveUserResp()

}
