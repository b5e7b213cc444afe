package com.health.liaoyu.entity

import java.io.Serializable

/**
 * The remark nickname kept on this phone for an IM contact (stored with LitePal).
 */
class MarkNickName : Serializable {
    var contactId: String? = null
    var nickname: String? = null
}
