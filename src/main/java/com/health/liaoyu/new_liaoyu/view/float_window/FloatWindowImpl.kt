/*
 * Places the builder's view in the current activity's content FrameLayout at the builder's
 * position, clamped to the screen. attach detaches any earlier placement, adds the view and
 * registers lifecycle callbacks on the application. update re-clamps the position and relays out
 * the view, and hide removes the view and unregisters the callbacks. The attached flag blocks a
 * double add or remove, and each public call catches exceptions and only prints them.
 */
package com.health.liaoyu.new_liaoyu.view.float_window

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

class FloatWindowImpl(private val builder: FloatWindowBuilder) : FloatWindowControl {

    /**
     * One LayoutParams instance is shared by add and update; its left and top margins carry the
     * position.
     */
    private val layoutParams = lazy { FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT) }
    private val lifecycleCallbacks = lazy { FloatLifecycleCallbacks(this) }

    private fun resolveLifecycleCallbacks() = lifecycleCallbacks.value
    private fun resolveLayoutParams() = layoutParams.value

    private fun screenHeight(context: Context) = context.resources.displayMetrics.heightPixels
    private fun screenWidth(context: Context) = context.resources.displayMetrics.widthPixels

    private var activity: Activity? = null

    private var attached = false

    override fun attach(activity: Activity) {
        try {
            if (builder.getView() == null) {
                // The catch below absorbs this, so attach without a view only prints a stack
                // trace.
                throw NullPointerException("contentView is must not be null")
            }
            // Detaching first keeps the view in only one activity's content view at a time.
            hide()

            this.activity = activity
            attachView()
            activity.application?.registerActivityLifecycleCallbacks(resolveLifecycleCallbacks())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun update() {
        try {
            updatePosition()

            val contentView = findContentView(activity)
            contentView?.updateViewLayout(builder.getView(), resolveLayoutParams())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun hide() {
        try {
            if (!attached) {
                return
            }
            attached = false
            activity?.application?.unregisterActivityLifecycleCallbacks(resolveLifecycleCallbacks())
            val contentView = findContentView(activity)
            contentView?.removeView(builder.getView())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun findContentView(activity: Activity?) = activity?.findViewById<ViewGroup>(android.R.id.content)

    private fun attachView() {
        try {
            if (attached) {
                return
            }
            attached = true
            updatePosition()
            // addView throws for a view that still has a parent, so it is detached first.
            if (builder.getView()?.parent != null) {
                (builder.getView()?.parent as ViewGroup?)?.removeView(builder.getView())
            }
            val contentView = findContentView(activity)
            contentView?.addView(builder.getView(), resolveLayoutParams())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clamps the position so the measured view fits on screen, then saves it back to the builder
     * and reattaches the draggable. Example: with a screen width of 1080 and a view width of 200,
     * x 1000 becomes 880 and x -5 becomes 0. activity!! throws before attach, which the callers'
     * catch blocks absorb.
     */
    private fun updatePosition() {
        builder.getView()?.measure(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)

        var x = builder.getPosition().first
        var y = builder.getPosition().second

        if (x < 0) {
            x = 0
        } else if (x > screenWidth(activity!!) - (builder.getView()?.measuredWidth ?: 0)) {
            x = screenWidth(activity!!) - (builder.getView()?.measuredWidth ?: 0)
        }

        if (y < 0) {
            y = 0
        } else if (y > screenHeight(activity!!) - (builder.getView()?.measuredHeight ?: 0)) {
            y = screenHeight(activity!!) - (builder.getView()?.measuredHeight ?: 0)
        }

        builder.setPosition(x, y)
        resolveLayoutParams().setMargins(x, y, 0, 0)

        builder.getDraggable()?.attach(this)
    }
}
