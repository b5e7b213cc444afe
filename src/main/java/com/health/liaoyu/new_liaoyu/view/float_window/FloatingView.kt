/*
 * Small floating bubble showing a user's round photo, a two-line return label and an optional VIP
 * badge. bindUser fills those views, and findCachedView memoises lookups by id so repeated binds
 * skip the view-tree search.
 */
package com.health.liaoyu.new_liaoyu.view.float_window

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils

/**
 * 包裹返回小窗
 */
class FloatingView(context: Context, private val isLive: Boolean) : LinearLayout(context) {

    /**
     * Only views that are found get cached, so a missing id is searched again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    init {
        inflate(context, R.layout.view_float_inviter, this)
    }

    fun bindUser(userPhoto:String,isVip:Boolean=false) {
        (findCachedView(R.id.floating_user_photo) as ImageView?)?.let {
            ImageLoaderUtils.loadCircleImage(it, userPhoto)
        }
        // isLive chooses between the two label texts, and the newline splits each label into two
        // lines.
        if (isLive) (findCachedView(R.id.floating_user_content) as TextView?)?.text =
            "返回\n直播"
        else (findCachedView(R.id.floating_user_content) as TextView?)?.text = "返回\n连麦"
        if (isVip) {
            // The cast has no null check, so the inflated layout must contain vip_iv.
            CommonUtils.show(findCachedView(R.id.vip_iv) as ImageView)
        } else {
            CommonUtils.hide(findCachedView(R.id.vip_iv) as ImageView)
        }
    }

    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
