/*
 * Offers picking an image, taking a photo and, optionally, choosing a file. Each choice runs its
 * callback and closes the dialog. The file row appears only when the four-argument constructor
 * supplied a file callback. A shared flag separates choice-driven closes from other dismissals, so
 * onDismissCallback fires only for closes that no choice caused.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.utils.AppUtils

class GoToCameraDialog() : NewBaseFragmentDialog(R.layout.dialog_go_camera_layout) {
    private var onSelectImageClick: (() -> Unit)? = null
    private var onGoToCameraClick: (() -> Unit)? = null
    private var onDismissCallback: (() -> Unit)? = null
    private var onGoToFileClick: (() -> Unit)? = null
    /**
     * Starts true and is cleared just before each choice-driven dismiss. onDismiss reads it.
     */
    private var isDismissCallbackEnabled = true

    constructor(onSelectImageClick: (() -> Unit), onGoToCameraClick: (() -> Unit), onDismissCallback: (() -> Unit)? = null) : this() {
        this.onSelectImageClick = onSelectImageClick
        this.onGoToCameraClick = onGoToCameraClick
        this.onDismissCallback = onDismissCallback
    }

    constructor(
        onSelectImageClick: (() -> Unit),
        onGoToCameraClick: (() -> Unit),
        onGoToFileClick:  (() -> Unit),
        onDismissCallback: (() -> Unit)?
    ) : this() {
        this.onSelectImageClick = onSelectImageClick
        this.onGoToCameraClick = onGoToCameraClick
        this.onDismissCallback = onDismissCallback
        this.onGoToFileClick =  onGoToFileClick
    }

    private fun onSelectImageClicked(view: View) {
        onSelectImageClick?.invoke()
        // Clearing the flag before dismiss stops onDismiss from also running onDismissCallback for
        // this choice.
        isDismissCallbackEnabled = false
        dismiss()
    }

    private fun onGoToCameraClicked(view: View) {
        onGoToCameraClick?.invoke()
        isDismissCallbackEnabled = false
        dismiss()
    }

    private fun onGoToFileClicked(view: View) {
        onGoToFileClick?.invoke()
        isDismissCallbackEnabled = false
        dismiss()
    }

    override fun setupViews(view: View) {
        requireView().findViewById<TextView>(R.id.select_image)?.setOnClickListener { onSelectImageClicked(it) }
        requireView().findViewById<TextView>(R.id.go_to_camera)?.setOnClickListener { onGoToCameraClicked(it) }
        // Without a file callback, the divider and the file entry keep whatever visibility the
        // layout gives them.
        if (onGoToFileClick != null) {
            requireView().findViewById<View>(R.id.go_to_file_line).apply { AppUtils.show(this) }
            requireView().findViewById<TextView>(R.id.go_to_file).apply {
                AppUtils.show(this)
                setOnClickListener { onGoToFileClicked(it) }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base handling, and only when none of the three choice handlers cleared
        // the flag.
        if (isDismissCallbackEnabled) onDismissCallback?.invoke()
    }
}
