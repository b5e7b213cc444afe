package com.health.liaoyu.new_liaoyu.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Short and long toasts on the application context; calls from other threads are posted to the
 * main thread.
 */
object ToastUtils {

    val instance: ToastUtils
        get() = this

    fun show(msg: String?) = showShortToast(msg)

    fun show(context: Context?, msg: String?) = toast(context, msg, Toast.LENGTH_SHORT)

    fun showToast(msg: String?) = showShortToast(msg)

    fun showMessage(msg: String?) = showShortToast(msg)

    fun showShortToast(msg: String?) = toast(null, msg, Toast.LENGTH_SHORT)

    fun showLongToast(msg: String?) = toast(null, msg, Toast.LENGTH_LONG)

    private fun toast(context: Context?, msg: String?, duration: Int) {
        if (msg.isNullOrEmpty()) return
        val ctx = context?.applicationContext ?: ActivityManager.getInstance().getContext()
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, duration).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(ctx, msg, duration).show() }
        }
    }
}
