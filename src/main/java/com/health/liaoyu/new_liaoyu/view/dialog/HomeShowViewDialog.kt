/*
 * Shows a dialog with one remote image and a close button. setupViews loads imageUrl into
 * show_view_img with rounded corners; tapping the image hands uri to UriJumper and then dismisses,
 * while the close button only dismisses.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper

class HomeShowViewDialog() : NewBaseFragmentDialog(R.layout.new_dialog_show_view) {

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    private var imageUrl = ""

    private var uri = ""
    constructor(uri: String, imageUrl: String) : this() {
        this.imageUrl = imageUrl
        this.uri = uri
    }

    /**
     * Runs UriJumper's handleUri on the stored uri with the "main" argument before dismissing.
     */
    private fun onImageClick(view: View?) {
        UriJumper(uri,  "main").run {
            handleUri()
        }
        dismiss()
    }

    private fun onCloseClick(view: View?) {
        dismiss()
    }

    @SuppressLint("SetTextI18n")
    override fun setupViews(view: View) {
        findView<ImageView>(R.id.show_view_img)?.run {
            // The 20f passed here is the corner radius used for rounding the loaded image.
            ImageLoaderUtils.loadRoundedCorners(this, imageUrl, 20f)
        }
        findView<ImageView>(R.id.show_view_img)?.run {
            setOnClickListener(::onImageClick)
        }
        findView<ImageView>(R.id.show_view_close_img)?.run {
            setOnClickListener(::onCloseClick)
        }
    }

    /**
     * Returns the cached view for id or looks it up in the fragment's view. If that view or the id
     * is missing, the non-local return yields null and nothing is cached; a cached view of another
     * type also yields null through as?.
     */
    private fun <T : View> findView(id: Int): T? {
        return viewCache.getOrPut(id) {
            view?.findViewById<T>(id) ?: return null
        } as? T
    }

}
