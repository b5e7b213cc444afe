/*
 * Shows a card for one live item with its cover, host avatar, topic, host name and first tag.
 * Tapping the card hands the item's uri to UriJumper with the source "main", then closes the
 * dialog. The close icon only dismisses. The host name is filled in asynchronously from
 * UserRemarkUtils and falls back to the nickname.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverLiveItem
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils

class HomeLiveDialog() : NewBaseFragmentDialog(R.layout.fragment_app_main_icon_live) {
    private var liveItem: HomeDiscoverLiveItem? = null

    constructor(liveListBean: HomeDiscoverLiveItem) : this() {
        this.liveItem = liveListBean
    }

    private fun onLiveParentClicked(view: View) {
        UriJumper(liveItem?.uri,"main").handleUri()
        dismiss()
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * The topic prefix is a literal string concatenated in code, which is the case this lint
     * suppression covers.
     */
    @SuppressLint("SetTextI18n")
    override fun setupViews(view: View) {
        // A missing cover or avatar URL becomes an empty string before loading. The cover is drawn
        // with a 20f corner radius and the avatar as a circle.
        requireView().findViewById<ImageView>(R.id.app_icon_live_user_bg)?.let { ImageLoaderUtils.loadRoundedImage(it, liveItem?.cover ?: "", 20f) }
        requireView().findViewById<ImageView>(R.id.app_icon_live_user_photo)?.let { ImageLoaderUtils.loadCircleImage(it, liveItem?.user?.avatar ?: "") }
        requireView().findViewById<TextView>(R.id.app_icon_live_title)?.text = "主题：".plus(liveItem?.keyword)
        // A null remark result falls back to the item's nickname.
        UserRemarkUtils.getInstanceLazy().loadRemarkNameById(liveItem?.user?.uid) {
            // The fragment's view may already be gone when the remark arrives
            this@HomeLiveDialog.view?.findViewById<TextView>(R.id.app_icon_live_user_name)?.text = it ?: liveItem?.user?.nickname
        }
        requireView().findViewById<TextView>(R.id.app_icon_live_user_type)?.let {
            var types = ""
            // Only the first tag is shown; an empty or null tag list leaves the text empty.
            liveItem?.tag?.getOrNull(0)?.let { types = it }
            it.text = types

        }
        requireView().findViewById<ConstraintLayout>(R.id.app_icon_live_parent)?.setOnClickListener { onLiveParentClicked(it) }
        requireView().findViewById<ImageView>(R.id.app_icon_live_close)?.setOnClickListener { onCloseClicked(it) }
    }
}
