/*
 * Binds the quick-reply button list to the chat screen's horizontal RecyclerView, with clicks
 * routed through FastButtonClickAction. It then returns the result of AppUtils.show on that
 * RecyclerView. The activity's layout must already contain im_fast_button_rc when invoke is
 * called, because the view is looked up by id twice.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.adapter.FastButtonAdapter
import com.health.liaoyu.new_liaoyu.bean.FastButton
import com.health.liaoyu.new_liaoyu.utils.AppUtils

class NewImChatSetFastButtonView(
    private val list: MutableList<FastButton>,
    private val activity: NewImChatActivity
) {
    operator fun invoke(): View {
        val fastButtonAdapter =
            FastButtonAdapter(list, FastButtonClickAction(activity))
        activity.findViewById<RecyclerView>(R.id.im_fast_button_rc).apply {
            // Buttons scroll sideways in list order, with reverseLayout set to false.
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapter = fastButtonAdapter
        }
        fastButtonAdapter.notifyDataSetChanged()

        return AppUtils.show(activity.findViewById<RecyclerView>(R.id.im_fast_button_rc))
    }
}
