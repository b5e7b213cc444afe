/*
 * Declares a serializable entity with a nested MessageInfo that holds an integer type plus content
 * and extra strings, both defaulting to empty.
 */
package com.health.liaoyu.app.entity

import java.io.Serializable

class LiveMsgEntity : Serializable {

    class MessageInfo {
        var type: Int = 0
        var content: String = ""
        var extra: String = ""
    }

    fun handleType(type: Int) {}

    fun handleMessage(message: MessageInfo?) {}

    fun handleCode(code: Int) {}
}
