/*
 * Fetches a user's live profile and, when it has tags, appends them to the name already in a
 * TextView. The view's tag holds the user id it is waiting for and is checked when the answer
 * arrives.
 */
package com.health.liaoyu.utils.Live

import android.content.Context
import android.widget.TextView
import com.health.liaoyu.new_liaoyu.live.manager.LiveAnchorManager

/**
 * Puts a user's live-room badges (the tags of their live profile) after their name in a list row.
 * The row's view remembers whose badges it waits for, so a recycled row does not get another
 * user's badges.
 */
class LiveBadgeHelper private constructor() {

    fun showBadge(userId: Int, nameView: TextView) {
        nameView.tag = userId
        // The name is read before the fetch, so the result is that text, two spaces, then the tags
        // joined by single spaces: tags A and B give "name  A B".
        val name = nameView.text
        LiveAnchorManager.instance.fetchUserInfo(userId.toString()) { bean ->
            val tags = bean?.user?.tags
            // The tag is compared by value with the boxed id, so a row reused for another user in
            // the meantime is left unchanged.
            if (nameView.tag == userId && !tags.isNullOrEmpty()) {
                nameView.text = "$name  ${tags.joinToString(" ")}"
            }
        }
    }

    companion object {
        private val instance by lazy { LiveBadgeHelper() }

        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context): LiveBadgeHelper = instance
    }
}
