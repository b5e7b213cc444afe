/*
 * Carries one live-room message: its sender, text, counts, optional MessageExtra and viewer list.
 * The display name prefers a locally saved remark over the sender's nickname.
 */
package com.health.liaoyu.entity

import android.text.TextUtils
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils
import java.io.Serializable

class LiveMsgEntity : Serializable {
    var type: Int = 0
    var nickname: String? = null
    var content: String? = null
    var userId: Int = 0
    var levelIcon: String? = null
    var onlineCount: Int = 0
    var avatar: String? = null
    var role: Int = 0
    var vipLevel: Int = 0
    var extraText: String? = null
    var attachment: LiveMsgExtra? = null
    var mediaCount: Int = 0
    var sendStatus: Int = 0
    var messageExtra: MessageExtra? = null
    var sendType: Int = 0
    class MessageExtra {
        var code: Int = 0
        var name: String = ""
        var url: String = ""
        var description: String = ""
    }
    /**
     * Returns true when messageExtra exists and has a non-empty name, a non-empty url or a
     * non-zero code. A null extra, or one with empty name and url and code 0, returns false.
     */
    fun hasExtraInfo(): Boolean {
        return when {
            messageExtra ==null -> {
                false
            }
            TextUtils.isEmpty(messageExtra!!.name) -> {
                when {
                    TextUtils.isEmpty(messageExtra!!.url) -> {
                        when (messageExtra!!.code) {
                            0 -> false
                            else -> true
                        }
                    }
                    else -> true
                }
            }
            else -> {
                true
            }
        }
    }
    var text:String = ""

    /**
     * Looks up the remark for userId on every read and falls back to nickname only when that
     * lookup returns null.
     */
    val name: String?
        get() {
            val remark = UserRemarkUtils.Companion.getInstance().getRemark(userId)
            return if (remark != null) remark else nickname
        }
    var viewers: ArrayList<LiveViewerEntity> = arrayListOf()

    var liveTitle: String = ""
    var liveId: String = ""
    init {
        liveTitle = ""
        liveId = ""
    }

}
