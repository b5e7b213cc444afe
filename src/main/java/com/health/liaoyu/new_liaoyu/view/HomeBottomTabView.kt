/*
 * A bottom navigation tab inflated from its own layout: an image whose selected state marks the
 * active tab, and a count badge next to it. Every accessor goes through findCachedView, which
 * keeps findViewById results in the views map so repeated calls skip the tree search.
 */
package com.health.liaoyu.new_liaoyu.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.utils.CommonUtils

class HomeBottomTabView(context: Context) : LinearLayout(context) {
    /**
     * Maps a view id to its child view; findCachedView fills it lazily and stores only lookups
     * that found a view.
     */
    val views = mutableMapOf<Int, View>()

    init {
        // Inflation has to happen before any lookup, because findCachedView searches this view's
        // own children.
        inflate(context, R.layout.home_bottom_tab_view, this)
    }

    fun setSelect(select: Boolean) {
        (findCachedView(R.id.home_bottom_tab_img) as ImageView).isSelected = select
    }

    fun getSelect(): Boolean {
        return (findCachedView(R.id.home_bottom_tab_img) as ImageView).isSelected
    }

    fun setImage(drawable: Drawable) {
        (findCachedView(R.id.home_bottom_tab_img) as ImageView).background = drawable
    }

    /**
     * Zero or negative hides the badge parent, 1 to 99 shows the exact number, and anything above
     * 99 shows "99+" (for example, 150 displays "99+").
     */
    fun setDotNum(num: Int) {
        when {
            num <= 0 -> {
                CommonUtils.hide(findCachedView(R.id.home_bottom_tab_num_parent) as RelativeLayout)
            }

            num in 1..99 -> {
                CommonUtils.show(findCachedView(R.id.home_bottom_tab_num_parent) as RelativeLayout)
                (findCachedView(R.id.home_bottom_tab_num_tv) as TextView).text = num.toString()
            }

            num > 99 -> {
                CommonUtils.show(findCachedView(R.id.home_bottom_tab_num_parent) as RelativeLayout)
                (findCachedView(R.id.home_bottom_tab_num_tv) as TextView).text = "99+"
            }
        }
    }

    // Looks up a child view by id and caches it for later calls.
    fun findCachedView(id: Int): View? {
        var result = views[id]
        if (result == null) {
            // When the id is not found, result stays null and nothing is cached, so the next call
            // searches again.
            result = findViewById(id)
            if (result != null) {
                views[id] = result
            }
        }
        return result
    }
}
