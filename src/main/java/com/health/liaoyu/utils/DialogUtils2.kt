/*
 * Wraps a given view in a Dialog with no title bar and a transparent window background, so only
 * the view's own drawing shows, and the dialog closes when the user touches outside it; create is
 * the same call under a shorter name.
 */
package com.health.liaoyu.utils

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window

/**
 * Dialogs that show a given view on a transparent window.
 */
class DialogUtils2 {
    companion object {
        @JvmStatic
        fun createDialog(context: Context, view: View): Dialog {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(view)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.setCanceledOnTouchOutside(true)
            return dialog
        }

        @JvmStatic
        fun create(context: Context, view: View): Dialog = createDialog(context, view)
    }
}
