/*
 * Describes one recommended profile: identity fields, three optional ProfileEntity sections and
 * optional left and right ProfileButtonEntity actions, all null by default.
 */
package com.health.liaoyu.api

import com.health.liaoyu.entity.ProfileButtonEntity
import com.health.liaoyu.entity.ProfileEntity

data class MasterRecommResp(
    var uid: Int = 0,
    var nickname: String = "",
    var avatar: String = "",
    var label: String = "",
    var followerCnt: Int = 0,
    var askEntity: ProfileEntity? = null,
    var chatEntity: ProfileEntity? = null,
    var answerEntity: ProfileEntity? = null,
    var leftAction: ProfileButtonEntity? = null,
    var rightAction: ProfileButtonEntity? = null
) : ApiModel
