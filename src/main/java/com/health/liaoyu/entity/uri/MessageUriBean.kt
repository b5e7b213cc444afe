/*
 * Handles a message URI by opening MainFrameActivity with the extra "position" set to 4, and does
 * nothing when no context is set or the session is blocked or muted.
 */
package com.health.liaoyu.entity.uri

import android.content.Context
import android.content.Intent

import com.health.liaoyu.MainFrameActivity
import com.health.liaoyu.MyApplication

class MessageUriBean : BaseUriBean() {
    override fun doHandUri() {
        val context: Context? = this.context
        if (context != null) {
            if (MyApplication.instance.session().isBlocked || MyApplication.instance.session().isMuted) {
                return
            }
            val intent = Intent()
            intent.setClass(context, MainFrameActivity::class.java)
            intent.putExtra("position", 4)
            // Lets the start succeed from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
