/*
 * Sends a clicked live item's URI to UriJumper with the fragment's page tag. Nothing opens while
 * the voice chat manager's checkBusy() returns true.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.utils.UriJumper

internal class LiveItemClickListener(private val fragment: HomeFragment) : (String) -> Unit {

    override fun invoke(uri: String) {
        fragment.openUri(uri)
    }

    private fun HomeFragment.openUri(uri: String) {
        if (ImChatVoiceManager.getInstance().checkBusy()) return
        UriJumper(uri, pageTag).handleUri()
    }
}
