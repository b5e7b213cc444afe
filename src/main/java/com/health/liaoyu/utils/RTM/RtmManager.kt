/*
 * A stateless singleton that forwards calls to two places: session calls go to the nested
 * RtmClient singleton, which drives AgoraManager's connected flag and initRtm, and channel calls
 * go to MRTMManager. The connected flag decides everything: init resets and checkOnline signs in
 * only while it is false, and logout sets it to false itself.
 */
package com.health.liaoyu.utils.RTM

import com.health.liaoyu.new_liaoyu.manager.AgoraManager
import io.agora.rtm.RtmChannelListener

/**
 * The legacy screens' RTM entry: signing in and out goes through AgoraManager (which holds the
 * RTM client), the live room channel through MRTMManager.
 */
class RtmManager private constructor() {

    /** The RTM session: the Agora uid the profile names, and the sign-in state. */
    class RtmClient private constructor() {
        var uid: Int = 0

        /**
         * Readies a fresh sign-in: when signed out, the last sign-in's app id and token are
         * dropped, so login() fetches new ones for a new client. A sign-in under way is left alone.
         */
        fun init() {
            if (!AgoraManager.getInstance().isConnected) {
                AgoraManager.getInstance().reset()
            }
        }

        fun login() {
            AgoraManager.getInstance().initRtm()
        }

        fun logout() {
            AgoraManager.rtmClient?.logout(null)
            // Cleared right after the sign-out request rather than on its answer, so a following
            // checkOnline signs in again.
            AgoraManager.getInstance().connected = false
        }

        /** Signs in again when the session is not connected. */
        fun checkOnline() {
            if (!AgoraManager.getInstance().isConnected) {
                login()
            }
        }

        companion object {
            private val instance = RtmClient()

            @JvmStatic
            fun getInstance(): RtmClient = instance
        }
    }

    fun getClient(): RtmClient = RtmClient.getInstance()

    /**
     * Returns the same RtmClient singleton as getClient.
     */
    fun getConfig(): RtmClient = RtmClient.getInstance()

    fun init() = getClient().init()

    fun login() = getClient().login()

    fun checkOnlineAndLogin() = getClient().checkOnline()

    fun reconnect() {
        // Signing out first resets the connected flag before a fresh sign-in is started.
        getClient().logout()
        AgoraManager.getInstance().initRtm(true)
    }

    fun reset() = MRTMManager.getInstance().reset()

    /** Leaves the live room channel and lets it go. */
    fun release() = MRTMManager.getInstance().release()

    fun joinChannel(channelId: String, listener: RtmChannelListener?, onJoined: () -> Unit, onFailed: (Int) -> Unit) {
        // The Kotlin lambdas are rewrapped so the caller's callbacks run when MRTMManager reports
        // joining, or failing with a code.
        MRTMManager.getInstance().joinChannel(channelId, listener, { onJoined() }, { onFailed(it) })
    }

    companion object {
        private val instance = RtmManager()

        @JvmStatic
        fun getInstance(): RtmManager = instance
    }
}
