/*
 * Holds local invitations in a list. clear() asks the RTM call manager to cancel each one, then
 * empties the list even when no RTM client exists and nothing was cancelled.
 */
package com.health.liaoyu.utils.RTM

import com.health.liaoyu.new_liaoyu.manager.AgoraManager
import io.agora.rtm.LocalInvitation

/** Call invitations sent and not answered yet; clearing cancels them. */
class PendingCalls {
    private val invitations = ArrayList<LocalInvitation>()

    fun clear() {
        for (invitation in invitations) {
            AgoraManager.rtmClient?.rtmCallManager?.cancelLocalInvitation(invitation, null)
        }
        invitations.clear()
    }
}
