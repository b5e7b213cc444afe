/*
 * Picks a handler by uri: a string starting with "https" goes to WebUrlUriBean, otherwise the
 * parsed host chooses one, with DefaultBaseUriBean for any other host.
 */
package com.health.liaoyu.entity.uri

import android.net.Uri

class UriBeanFactory {
    companion object {
        fun create(uri: String): BaseUriBean {
            return if (uri.startsWith("https")) {
                WebUrlUriBean()
            } else {
                val parse = Uri.parse(uri)
                when (parse.host) {
                    "liveroom" -> {
                        LiveUriBean()
                    }

                    "voiceaccompany" -> {
                        VoiceaccompanyUriBean()
                    }

                    "imchat" -> {
                        ImChatUriBean()
                    }

                    else -> {
                        DefaultBaseUriBean()
                    }
                }
            }
        }
    }
}
