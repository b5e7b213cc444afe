/*
 * Opens the answer history screen for the chat partner, passing their id as text, their nickname
 * and the chat screen's page tag.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.new_liaoyu.activity.ask.NewMyAnswerHistoryActivity

class OpenAnswerHistoryAction(
    private val activity: NewImChatActivity
) : () -> Unit {
    override fun invoke() {
        openAnswerHistory()
    }

    private fun openAnswerHistory() {
        // Nothing opens unless both id and nickname are non-null; for example, a partner with id
        // 42 but no nickname is skipped.
        activity.oppositeUser?.user?.id?.toString()?.let { userId ->
            activity.oppositeUser?.user?.nickname?.let { nick ->
                NewMyAnswerHistoryActivity.startForUser(activity, userId, nick, activity.pageTag)
            }
        }
    }
}
