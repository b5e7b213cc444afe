/*
 * Puts one click listener on the activity's content. The target is the first child of the
 * android.R.id.content frame, or the frame itself when it has no child. The call does nothing if
 * the frame is not found, and it returns the helper for chaining.
 */
package app.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * Makes the whole content of an activity one click target.
 */
class ViewClickHelper(private val activity: Activity) {

    fun setClickListener(listener: (View) -> Unit): ViewClickHelper {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return this
        val target: View = content.getChildAt(0) ?: content
        // The lambda forwards the clicked view, so the listener receives whichever of the two
        // targets was chosen.
        target.setOnClickListener { listener(it) }
        return this
    }
}
