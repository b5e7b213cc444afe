/*
 * Base touch listener for a floating window; subclasses supply onTouch and use the helpers below.
 * attach stores the window controller and registers this listener on the builder's view. attach
 * must run first, or updatePosition changes the builder's position without refreshing the window.
 */
package com.health.liaoyu.new_liaoyu.view.float_window.draggable

import android.view.View
import com.health.liaoyu.new_liaoyu.view.float_window.FloatWindow
import com.health.liaoyu.new_liaoyu.view.float_window.FloatWindowBuilder
import com.health.liaoyu.new_liaoyu.view.float_window.FloatWindowControl
import kotlin.math.abs

abstract class BaseDraggable : View.OnTouchListener {

    private val floatBuilder: FloatWindowBuilder by lazy { FloatWindow.getBuilder() }
    private var floatWindow: FloatWindowControl? = null

    fun attach(floatWindow: FloatWindowControl) {
        this.floatWindow = floatWindow
        floatBuilder.getView()?.setOnTouchListener(this)
    }

    protected fun exceedsTouchSlop(downX: Float, downY: Float, curX: Float, curY: Float): Boolean {
        // For example, a move from (0,0) to (6,10) counts, because the y delta reaches 10.
        return abs(curX - downX) >= 10 || abs(curY - downY) >= 10
    }

    protected fun updatePosition(x: Int?, y: Int?) {
        // A null coordinate keeps the builder's current value on that axis.
        floatBuilder.setPosition(
            x ?: floatBuilder.getPosition().first,
            y ?: floatBuilder.getPosition().second
        )
        floatWindow?.update()
    }
}
