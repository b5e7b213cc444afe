/*
 * Moves the floating window with the finger. Each gesture records where the finger went down and
 * becomes a drag once the finger leaves the base class's touch slop; from then on the window is
 * centred under the finger through updatePosition. Every event is consumed, so a tap reaches the
 * view only through the explicit performClick on release.
 */
package anim

import android.view.MotionEvent
import android.view.View
import com.health.liaoyu.new_liaoyu.view.float_window.draggable.BaseDraggable

/**
 * Moves the floating window with the finger. A touch that stays within the touch slop is left to
 * the view as a click.
 */
internal class FloatAnimator : BaseDraggable() {

    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX; downY = event.rawY; dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Once dragging has started, later moves skip the slop test, so a finger that
                // comes back near its start point still drags.
                if (dragging || exceedsTouchSlop(downX, downY, event.rawX, event.rawY)) {
                    dragging = true
                    // Subtracting half the view's size puts the finger at the window's centre. For
                    // example, a 200×100 view under rawX 500 and rawY 300 goes to 400, 250.
                    updatePosition((event.rawX - v.width / 2).toInt(), (event.rawY - v.height / 2).toInt())
                }
            }
            MotionEvent.ACTION_UP -> if (!dragging) v.performClick()
        }
        return true
    }
}
