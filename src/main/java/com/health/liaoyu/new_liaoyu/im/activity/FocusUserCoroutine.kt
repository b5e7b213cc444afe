/*
 * Asks the activity to follow the opposite user by id, which may be null.
 */
package com.health.liaoyu.new_liaoyu.im.activity

suspend fun focusUserCoroutine(activity: NewImChatActivity) {
    activity.postFocusUser(NewImChatActivity.getOppositeUser(activity)?.user?.id)
}
