/*
 * Fills the tips and fast-button views from the opposite user, then queues a top-margin
 * realignment on the tips text view's message queue.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.FastButton
import com.health.liaoyu.new_liaoyu.bean.OppositeUserBean
import com.health.liaoyu.new_liaoyu.view.ExpandableTextView

internal suspend fun NewImChatActivity.loadTalentTips(oppositeUser: OppositeUserBean): Boolean {
    NewImChatSetTipsView(oppositeUser.tips, this)()
    (oppositeUser.fast_button as? MutableList<FastButton>)?.let {
        NewImChatSetFastButtonView(it, this)()
    }

    val mTalentTipsTv = findViewById<ExpandableTextView>(R.id.im_tips_tv)
    // Returns whether post queued the runnable, not whether the alignment ran.
    return mTalentTipsTv.post {
        alignRecyclerTopMargin()
    }
}
