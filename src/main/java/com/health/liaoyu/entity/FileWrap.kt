/*
 * Wraps a media file together with a selection flag, storage markers, a name, a source and a
 * duration in milliseconds, and formats that duration as minutes:seconds.
 */
package com.health.liaoyu.entity

import java.io.File
import java.io.Serializable

class FileWrap : Serializable {
    var selected: Boolean = false
    var file: File? = null
    var durationMillis: Long = 0L
    var storageType: String = "local"
    var storageLocation: String = "local"
    var name: String? = null
    var src: String? = null

    val durationText: String
        get() {
            // Integer division drops the milliseconds. For example, 125500 ms gives 125 s, so
            // minutes is 2, seconds is 5, and the text is "2:05".
            val time = durationMillis / 1000
            val minutes = (time / 60).toInt()
            val seconds = time % 60
            val s = if (seconds >= 10L) "$minutes:$seconds" else "$minutes:0$seconds"
            return s
        }
}
