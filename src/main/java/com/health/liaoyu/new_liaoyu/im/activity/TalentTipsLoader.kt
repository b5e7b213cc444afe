package com.health.liaoyu.new_liaoyu.im.activity

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.FastButton
import com.health.liaoyu.new_liaoyu.bean.OppositeUserBean
import com.health.liaoyu.new_liaoyu.view.ExpandableTextView

/**
 * The result is whether the layout update was queued; it runs after the tips view's next layout
 * pass, once its measured size is known.
 */
private suspend fun NewImChatActivity.loadTalentTips(oppositeUser: OppositeUserBean): Boolean {
    NewImChatActivity.showTips(this, oppositeUser.tips)
    (oppositeUser.fast_button as? MutableList<FastButton>)?.let {
        NewImChatActivity.showFastButtons(this, it)
    }

    val mTalentTipsTv = findViewById<ExpandableTextView>(R.id.im_tips_tv)
    return mTalentTipsTv.post {
        NewImChatActivity.updateTipsLayout(this@loadTalentTips)
    }
}
