/*
 * Binds the opposite user's profile into the chat header, using one of two layouts chosen by
 * hasGiftEntry. With the gift entry, the small avatar is hidden, and the call entry is shown when
 * not in a voice channel. An expanded top bar is then filled with labels, avatar images, items and
 * the introduction. Without it, the small avatar is shown, the call entry and top bar are hidden,
 * the app bar collapses and the send-bar visibility is updated. Both paths then set the teacher
 * areas and realign the list's top margin.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.OppositeUserBean
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.utils.AppUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.view.stacklabelview.StackLabel
import com.ruffian.library.widget.RImageView
import de.hdodenhof.circleimageview.CircleImageView

internal fun NewImChatActivity.bindTalentUser(
    name: String?,
    oppositeUser: OppositeUserBean
) {

    val imChatBackUserName = findViewById<TextView>(R.id.im_chat_back_user_name)
    // The passed name takes priority over the nickname, and both title views follow the same rule.
    imChatBackUserName.text = name ?: oppositeUser.user?.nickname
    findViewById<TextView>(R.id.im_chat_voice_user_name).text = name ?: oppositeUser.user?.nickname

    refreshAvatarsAndVip()

    if (hasGiftEntry) {
        AppUtils.hide(findViewById<RImageView>(R.id.im_user_photo))
        imChatBackUserName.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

        if (!ImChatVoiceManager.isInChannel()) {
            val mViewGroup =
                findViewById<ConstraintLayout>(R.id.im_chat_call_voice_parent)
            AppUtils.show(mViewGroup)

            // A voice call starts automatically here only when chatEnabled is set.
            if (chatEnabled) {
                callVoice()
            }
        }

        val bar = findViewById<ConstraintLayout>(R.id.im_chat_talent_top_bar)
        AppUtils.show(bar)

        if (!oppositeUser.chat?.labels.isNullOrEmpty()) {

            val label = findViewById<StackLabel>(R.id.im_chat_talent_top_bar_user_label_list)

            // Style 1 and the labels are applied only for a non-empty list; invalidate and
            // requestLayout make the stack redraw and remeasure.
            label.setStyle(1)
            label.setLabels(oppositeUser.chat?.labels)
            label.invalidate()
            label.requestLayout()
        }

        // The same avatar URL feeds both the bar background and the circular photo; nothing loads
        // when it is null.
        oppositeUser.user?.avatar?.let { img ->
            val imageView = findViewById<ImageView>(R.id.im_chat_talent_top_bar_bg)
            imageView?.let { iv ->
                ImageLoaderUtils.loadImage(
                    iv,
                    img
                )
            }
            ImageLoaderUtils.loadPlainImage(
                findViewById<CircleImageView>(R.id.im_talent_photo),
                img
            )
        }


        oppositeUser.chat?.oppositeUserData?.let {
            showTalentItems(it)
        }


        findViewById<TextView>(R.id.im_chat_talent_top_bar_user_content).text =
            oppositeUser.chat?.introduce

        findViewById<AppBarLayout>(R.id.im_chat_appbar).setExpanded(true)
    } else {
        AppUtils.show(findViewById<RImageView>(R.id.im_user_photo))

        // A null avatar is passed on as an empty string.
        ImageLoaderUtils.loadPlainImage(
            findViewById<RImageView>(R.id.im_user_photo),
            oppositeUser.user?.avatar.orEmpty()
        )


        imChatBackUserName.gravity = Gravity.CENTER_VERTICAL
        AppUtils.hide(findViewById<ConstraintLayout>(R.id.im_chat_call_voice_parent))
        AppUtils.hide(findViewById<ConstraintLayout>(R.id.im_chat_talent_top_bar))

        findViewById<AppBarLayout>(R.id.im_chat_appbar).setExpanded(false)
        findViewById<Toolbar>(R.id.im_chat_toolbar_parent).setBackgroundColor(
            ContextCompat.getColor(this, 2131100402)
        )

        updateSendBarVisibility()

    }

    initIsTeacherShowMore(oppositeUser.areas)

    // Called after all the visibility changes above, on both paths.
    alignRecyclerTopMargin()
}
