/*
 * Shows one voice-message bubble and its playback animation. bindMessage stores which side sent
 * the message and styles the bubble. It also re-anchors the speaker icon and the duration label
 * inside a ConstraintLayout and prints the duration in whole seconds. The caller then drives the
 * view through startPlayAnimation and stopPlayAnimation. These swap the icon between an animated
 * and a static drawable chosen by the stored side, and keep isVoicePlay in step. bindMessage
 * should run first, because until then fromSelf is null and the animation methods fall back to the
 * other-side drawables.
 */
package com.health.liaoyu.new_liaoyu.im.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.health.liaoyu.R
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlinx.android.synthetic.main.new_im_chat_voice.view.*

/**
 * 语音聊天
 *
 */
@SuppressLint("ViewConstructor")
class NewImChatVoiceView(context: Context)
    : LinearLayout(context) {

    private var fromSelf: Boolean? = null

    init {
        View.inflate(this.context, R.layout.new_im_chat_voice, this)
    }

    // True after startPlayAnimation and false after stopPlayAnimation, so it mirrors whether the
    // animated icon is showing.
    var isVoicePlay = false

    // fromSelf is stored before the null check, so even a null message sets the side used by the
    // animation methods.
    fun bindMessage(message: IMMessage?, fromSelf: Boolean) {
        this.fromSelf = fromSelf
        if (message == null) {
            return
        }
        // Cloning copies the current constraints, so the connect calls below only add anchors
        // before applyTo writes the set back to the layout.
        val set = ConstraintSet()
        set.clone(im_chat_voice_parent)
        if (fromSelf) {
            //自己的语音信息
            im_chat_voice_parent.background = context?.getDrawable(R.drawable.bg_day_my)
            im_chat_msg_voice_img.background = context?.getDrawable(R.drawable.voice_my_play)
            // Own messages pin the icon to the right edge and put the label to its left. The else
            // branch mirrors this on the left edge.
            set.connect(im_chat_msg_voice_img.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            set.connect(im_chat_msg_voice_tv.id, ConstraintSet.RIGHT, im_chat_msg_voice_img.id, ConstraintSet.LEFT)
            set.applyTo(im_chat_voice_parent)
            val layoutParams = im_chat_msg_voice_tv.layoutParams as ConstraintLayout.LayoutParams
            // This is the value_16 dimension in pixels, or 0 when context or resources is null. It
            // spaces the label away from the icon.
            val margin = context?.resources?.getDimension(R.dimen.value_16)?.toInt() ?: 0
            layoutParams.setMargins(0, 0, margin, 0)
            im_chat_msg_voice_tv.layoutParams = layoutParams
        } else {
            //别人的语音信息
            im_chat_voice_parent.background = context?.getDrawable(R.drawable.bg_day_other)
            im_chat_msg_voice_img.background = context?.getDrawable(R.drawable.voice_other_play)
            set.connect(im_chat_msg_voice_img.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            set.connect(im_chat_msg_voice_tv.id, ConstraintSet.LEFT, im_chat_msg_voice_img.id, ConstraintSet.RIGHT)
            set.applyTo(im_chat_voice_parent)
            val layoutParams = im_chat_msg_voice_tv.layoutParams as ConstraintLayout.LayoutParams
            val margin = context?.resources?.getDimension(R.dimen.value_16)?.toInt() ?: 0
            layoutParams.setMargins(margin, 0, 0, 0)
            im_chat_msg_voice_tv.layoutParams = layoutParams
        }
        // The cast throws unless the message carries an AudioAttachment, so only audio messages
        // may be bound here.
        val attachment = message.attachment as AudioAttachment
        // Integer division by 1000 truncates. For example, a duration of 3750 shows "3s" and 800
        // shows "0s".
        im_chat_msg_voice_tv.text = (attachment.duration / 1000).toInt().toString() + "s"
    }

    // Sets a fresh animation drawable on the icon and starts it. The cast throws if the drawable
    // is not an AnimationDrawable.
    fun startPlayAnimation() {
        im_chat_msg_voice_img.background = if (fromSelf == true) {
            context?.getDrawable(R.drawable.anim_voice_my_play)
        } else {
            context?.getDrawable(R.drawable.anim_voice_other_play)
        }
        (im_chat_msg_voice_img.background as AnimationDrawable).start()
        isVoicePlay = true
    }

    // The type check lets this run when no animation is showing, such as right after bindMessage.
    // The static icon is restored in either case.
    fun stopPlayAnimation() {
        if (im_chat_msg_voice_img.background is AnimationDrawable)
            (im_chat_msg_voice_img.background as AnimationDrawable).stop()
        im_chat_msg_voice_img.background = if (fromSelf == true) {
            context?.getDrawable(R.drawable.voice_my_play)
        } else {
            context?.getDrawable(R.drawable.voice_other_play)
        }
        isVoicePlay = false
    }
}
