/*
 * Mutable configuration for the float window: position, content view and an optional drag handler.
 * Setters return the same instance for chaining, and FloatWindowImpl reads it live and writes the
 * clamped position back.
 */
package com.health.liaoyu.new_liaoyu.view.float_window

import android.view.View
import com.health.liaoyu.new_liaoyu.view.float_window.draggable.BaseDraggable

class FloatWindowBuilder {

    private var position = Pair(0, 0)

    private var view: View? = null

    private var draggable: BaseDraggable? = null

    fun getPosition() = position

    fun getView() = view

    fun getDraggable() = draggable

    fun setPosition(x: Int, y: Int): FloatWindowBuilder {
        position = Pair(x, y)
        return this
    }

    fun setView(view: View): FloatWindowBuilder {
        this.view = view
        return this
    }

    fun setDraggable(draggable: BaseDraggable): FloatWindowBuilder {
        this.draggable = draggable
        return this
    }

}
