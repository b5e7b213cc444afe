/*
 * Runs once before the chat screen draws, when view heights are known. It sets the tips' top
 * margin from the voice-connect bar or the app bar, asks the activity to align the recycler's top
 * margin, then unregisters itself.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.appbar.AppBarLayout
import com.health.liaoyu.R

class ChatPreDrawListener(
    private val voiceConnect: Boolean,
    private val activity: NewImChatActivity
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        setVoiceViewHeight()
        activity.alignRecyclerTopMargin()
        // Unregisters through the voice-connect parent's tree observer, so these measurements run
        // only once.
        findViewById<ConstraintLayout>(R.id.im_chat_voice_connect_parent)
            .viewTreeObserver.removeOnPreDrawListener(this)
        // Returning true lets the current draw go ahead.
        return true
    }

    /**
     * The tips sit below the voice-connect bar when connected, otherwise below the app bar;
     * heights are only valid once laid out.
     */
    private fun setVoiceViewHeight() {
        val top = if (voiceConnect) {
            activity.findViewById<ConstraintLayout>(R.id.im_chat_voice_connect_parent).height
        } else {
            activity.findViewById<AppBarLayout>(R.id.im_chat_appbar).height
        }
        activity.setTipsTopMargin(top)
    }

    private fun <T : View> findViewById(viewId: Int): T {
        return activity.findViewById(viewId)
    }
}
