/*
 * View for a gift chat message that inflates its layout once and fills it from an ImGiftCardBean
 * in bindGift. It loads the gift and rounded background images, sets the count and message text,
 * and tints the ring when a color is given.
 */
package com.health.liaoyu.new_liaoyu.im.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.im.bean.ImGiftCardBean
import com.health.liaoyu.new_liaoyu.utils.AppUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils

/**
 * 礼物消息
 */
class NewImChatGiftView @JvmOverloads constructor(
    context: Context
) : LinearLayout(context) {

    init {
        inflate(context, R.layout.item_im_chat_gift_layout, this)
    }

    @SuppressLint("SetTextI18n")
    fun bindGift(data: ImGiftCardBean?, isLeft: Boolean) {
        findViewById<ImageView>(R.id.im_chat_gift_img)?.also {
            // A null bean or image passes an empty string to the loader.
            ImageLoaderUtils.loadImage(
                it,
                data?.img ?: "",
            )
        }

        findViewById<ImageView>(R.id.im_chat_gift_bg)?.also {
            ImageLoaderUtils.run {
                it.loadRoundedImage(
                    data?.background_img ?: "",
                    placeholderRes = R.color.color_ffffff,
                    errorRes = R.color.color_ffffff
                )
            }
        }

        findViewById<TextView>(R.id.im_chat_gift_count)?.also {
            // Prefixes the count with x, e.g. 3 shows as "x3".
            it.text = "x${data?.count}"
        }

        findViewById<TextView>(R.id.im_chat_gift_content)?.also {
            // Null content falls back to a fixed default line.
            it.text = data?.content.let { it ?: "千言万语，不如送你" }
        }

        // Tinting only runs for a non-empty color; Color.parseColor throws on an unparsable
        // string, which is caught before setImageDrawable, so the ring image is left unchanged.
        data?.gift_color.takeIf { !it.isNullOrEmpty() }?.also { giftColor ->
            try {
                val wrapIcon = DrawableCompat.wrap(
                    AppUtils.getDrawable(R.drawable.im_chat_gift_ring)
                )
                DrawableCompat.setTintList(wrapIcon, ColorStateList.valueOf(Color.parseColor(giftColor)))
                findViewById<ImageView>(R.id.im_chat_gift_circle_bg)?.also {
                    it.setImageDrawable(wrapIcon)
                }
            } catch (e: Exception) {

            }
        }

    }

}
