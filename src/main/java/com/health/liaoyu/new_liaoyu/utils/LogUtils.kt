/*
 * Sends every public call through the private log with a one-letter level; the short and prefixed
 * names forward to debug, info or error. A null message becomes "", and the tag defaults to "log"
 * except in error. Tag and message are wrapped in ===, so info("hi") calls Log.i("===log===",
 * "===hi===").
 */
package com.health.liaoyu.new_liaoyu.utils

object LogUtils {
    fun debug(msg: String?, tag: String? = "log") {
        log("d", tag, msg ?: "")
    }

    fun info(msg: String?, tag: String? = "log") {
        log("i", tag, msg ?: "")
    }

    fun error(msg: String?, tag: String?) {
        log("e", tag, msg ?: "")
    }

    fun log(message: String?, tag: String? = "log") = debug(message, tag)

    fun d(message: String?, tag: String? = "log") = debug(message, tag)

    fun i(message: String?, tag: String? = "log") = info(message, tag)

    fun e(message: String?, tag: String? = "log") = error(message, tag)

    fun logDebug(message: String?, tag: String? = "log") = debug(message, tag)

    fun logError(message: String?, tag: String? = "log") = error(message, tag)

    /**
     * This overload is told apart from the public log by its three parameters, and it is the one
     * that debug, info and error call.
     */
    private fun log(level: String, tag: String?, msg: String?) {
        when (level) {
            "v" -> {

                android.util.Log.v("===$tag===", "===$msg===")
            }

            "i" -> android.util.Log.i("===$tag===", "===$msg===")
            "e" -> {

                "===" + tag + "==="
                "===" + msg + "==="
            }

            "d" -> {

                "===" + tag + "==="
                "===" + msg + "==="
            }

            "w" -> android.util.Log.w("===$tag===", "===$msg===")
        }
    }
}
