/*
 * Acts as a pass-through screen opened from a notification. It hides the floating window, then
 * routes either to the live room or to the chat for the given session. It finishes itself at once
 * without ever setting a layout.
 */
package com.health.liaoyu.new_liaoyu.activity

import android.os.Bundle
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity
import com.health.liaoyu.new_liaoyu.live.activity.NewLiveActivity
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.view.float_window.FloatWindow

class NotifyTransitionActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sessionId  = intent.getStringExtra("INTENT_SESSION_ID")
        val isLive  = intent.getBooleanExtra("IS_LIVE",false)
        FloatWindow.getFloatWindow().hide()
        if (isLive){
            NewLiveActivity.start(this)
        }else{
            var isInChatPage  = false
            // Walks a copy of the activity list. Chat pages for other sessions are closed, and one
            // already showing this session is kept and noted.
            ActivityManager.getInstance().getActivityList().toList().forEachIndexed { _, activity ->
                if(activity is NewImChatActivity){
                    if(activity.sessionId == sessionId){
                        isInChatPage = true
                    }else{
                        activity.finish()
                    }
                }
            }
            sessionId?.run {
               // An open page for this session is reached through the flagged start call;
               // otherwise a new chat is started.
               if(isInChatPage){
                   NewImChatActivity.startChatWithFlag(this@NotifyTransitionActivity,this,"")
               }else{
                   NewImChatActivity.startChat(this@NotifyTransitionActivity,this,"")
               }
            }
        }
        finish()
    }
}
