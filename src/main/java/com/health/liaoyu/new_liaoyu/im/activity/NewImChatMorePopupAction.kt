/*
 * Handles the chat "more" popup action. It hides the popup, then, only if the activity still
 * allows the popup, waits for chat setup in a coroutine.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class NewImChatMorePopupAction(
    private val activity: NewImChatActivity
): () -> Unit {
    override fun invoke() {
        activity.setMorePopupVisible(false)
        if (activity.isMorePopupAllowed()) {
            // lifecycleScope cancels this wait if the activity is destroyed before setup finishes.
            activity.lifecycleScope.launch {
                activity.awaitChatSetup()
            }
        }
    }
}
