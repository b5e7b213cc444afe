/*
 * Shows an expert card in chat with avatar, name and text, picks one of two backgrounds by the
 * detail flag, and opens the expert's uri when the button is tapped. Child views are found once
 * and reused on later binds.
 */
package com.health.liaoyu.new_liaoyu.im.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.im.bean.ImExpertCardBean
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper

class ImExpertCardView(context: Context) : LinearLayout(context) {
    /**
     * Holds child views by id so repeated bind calls skip the view tree search.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        inflate(context, 2131558513, this)
    }

    /**
     * Does nothing when the bean or its uri is null.
     */
    private fun openExpertLink(bean: ImExpertCardBean?, extra: String?, v: View){
        bean?.uri?.let {
            UriJumper(it, extra).handleUri()
        }
    }

    /**
     * A null bean clears name and content and loads an empty avatar path with radius 4.
     */
    fun bind(bean: ImExpertCardBean?, isDetail: Boolean, extra: String?) {
        findCachedView<ImageView>(R.id.im_chat_expert_avatar)?.let {
            ImageLoaderUtils.loadRoundedImage(
                it, bean?.avatar ?: "",4f
            )
        }
        findCachedView<TextView>(R.id.im_chat_expert_name)?.let {
            it.text = bean?.nickname
        }
        findCachedView<TextView>(R.id.im_chat_expert_content)?.let {
            it.text = bean?.content
        }
        ConstraintSet().clone(findCachedView<ConstraintLayout>(R.id.im_chat_expert_group))
        if(isDetail){
            findCachedView<ConstraintLayout>(R.id.im_chat_expert_group)!!.background = CommonUtils.getDrawable(
                2131230884)
        } else {
            findCachedView<ConstraintLayout>(R.id.im_chat_expert_group)!!.background =CommonUtils.getDrawable(
                2131230883)
        }

        findCachedView<TextView>(R.id.im_chat_expert_bt)?.let {
            // Each bind replaces the listener, so taps use the latest bean and extra.
            it.setOnClickListener { openExpertLink(bean, extra, it)}
        }

    }

    // Looks up a child view once and keeps it for later calls
    private fun <T : View> findCachedView(id: Int): T? {
        // An id that is not found is not cached and is searched again next time.
        return viewCache[id] as? T ?: findViewById<T>(id)?.also { viewCache[id] = it }
    }
}
