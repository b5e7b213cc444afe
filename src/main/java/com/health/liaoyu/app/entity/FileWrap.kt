/*
 * Holds serializable details of one file: path, name, cache flag, duration in milliseconds, and
 * source and origin that both default to "local".
 */
package com.health.liaoyu.app.entity

import java.io.Serializable

class FileWrap : Serializable {

    var path: String? = null
    var isCached: Boolean = false
    var duration: Long = 0
    var sourceUrl: String = "local"
    var origin: String = "local"
    var name: String? = null

    // Duration in milliseconds formatted as m:ss
    val formattedDuration: String
        get() {
            val allSecond = duration / 1000
            val minute = (allSecond / 60).toInt()
            val second = allSecond % 60
            // Seconds below ten get a leading zero, so 65000 gives 1:05 and 600000 gives 10:00.
            return if (second >= 10L) minute.toString() + ":" + second else minute.toString() + ":0" + second
        }
}
