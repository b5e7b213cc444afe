/*
 * Serializable response with a status code and a nullable list of items carrying sort order,
 * title, content and image and link URLs, all read-only outside.
 */
package com.health.liaoyu.api

import java.io.Serializable

class DoubleAstroInfoResp : ApiModel, Serializable {
    var status = 0
        private set
    var items: ArrayList<DoubleAstroInfo>? = null
        private set

    class DoubleAstroInfo : Serializable {
        var sort = 0
            private set
        private var label: String = ""
        var title: String = ""
            private set
        var content: String = ""
            private set
        var imageUrl: String = ""
            private set
        var linkUrl: String = ""
            private set
    }
}
