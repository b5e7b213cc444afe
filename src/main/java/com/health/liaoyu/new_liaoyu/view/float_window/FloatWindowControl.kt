package com.health.liaoyu.new_liaoyu.view.float_window

import android.app.Activity

/**
 * attach, update and hide all act on the single view held by FloatWindowBuilder.
 */
interface FloatWindowControl {

    /**
     * Attach to Activity.
     */
    fun attach(activity: Activity)

    /**
     * Update float view.
     */
    fun update()

    /**
     * Hide float view.
     */
    fun hide()
}
