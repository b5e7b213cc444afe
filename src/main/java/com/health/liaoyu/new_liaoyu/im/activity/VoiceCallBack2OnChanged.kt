/*
 * Suspending extension that only calls getSendMessageCount on the chat screen.
 */
package com.health.liaoyu.new_liaoyu.im.activity

suspend fun NewImChatActivity.onVoiceChanged2() {
        getSendMessageCount()
    }
