/*
 * Detects the soft keyboard from layout changes: after each global layout of the watched view, it
 * compares the root view's height with the visible window frame. A gap over 300 px counts as
 * shown, and the listener hears only transitions, not every layout pass.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View

/**
 * 键盘监听工具类
 */
class KeyboardWatcher {
    interface KeyboardListener {
        fun onVisibilityChanged(isVisible: Boolean)
    }

    private var listener: KeyboardListener? = null
    private var keyboardShown = false

    fun attachToActivity(activity: Activity) {
        attachToView(activity.window.decorView.findViewById(android.R.id.content))
    }

    fun attachToView(v: View): KeyboardWatcher {
        v.viewTreeObserver.addOnGlobalLayoutListener { checkKeyboard(v) }
        return this
    }

    private fun checkKeyboard(v: View) {
        val r = Rect()
        v.getWindowVisibleDisplayFrame(r)
        val screenHeight = v.rootView.height
        // With a root height of 2400 and a visible frame from 0 to 1500, the gap is 900, which is
        // over 300, so the keyboard counts as shown.
        val keyboardHeight = screenHeight - (r.bottom - r.top)
        if (keyboardHeight > 300) { // 可调阈值
            if (!keyboardShown) {
                keyboardShown = true
                listener?.onVisibilityChanged(true)
            }
        } else {
            if (keyboardShown) {
                keyboardShown = false
                listener?.onVisibilityChanged(false)
            }
        }
    }

    /**
     * keyboardShown is updated even while no listener is set, so a listener added later only hears
     * the next change, not the current state.
     */
    fun setListener(l: KeyboardListener?): KeyboardWatcher {
        listener = l
        return this
    }

    companion object {
    }
}
