package com.health.liaoyu.api

import com.health.liaoyu.entity.ProfileButtonEntity
import com.health.liaoyu.entity.ProfileEntity2

/**
 * Numbers and strings default to 0 or empty; the entity and button fields default to null.
 */
data class MasterRecommResp(
    var uid: Int = 0,
    var nickname: String = "",
    var avatar: String = "",
    var label: String = "",
    var followerCnt: Int = 0,
    var askEntity: ProfileEntity2? = null,
    var chatEntity: ProfileEntity2? = null,
    var answerEntity: ProfileEntity2? = null,
    var leftAction: ProfileButtonEntity? = null,
    var rightAction: ProfileButtonEntity? = null
) : ApiModel
