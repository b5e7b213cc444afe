package com.health.liaoyu.new_liaoyu.utils

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * Shows the server's note that goes with opening the evaluation page, dismissed with one button.
 */
class MarkDialog {
    fun show(activity: Activity, content: String) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(content)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
