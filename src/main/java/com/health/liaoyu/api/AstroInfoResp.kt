/*
 * Serializable response holding a nullable list of astro entries whose title, content and
 * description outside code can read but not change.
 */
package com.health.liaoyu.api

import java.io.Serializable

class AstroInfoResp : ApiModel, Serializable {
    var astroInfos : ArrayList<AstroInfo>? = null
        private set

    class AstroInfo : Serializable{
        var title:String = ""
            private set
        var content:String = ""
            private set
        /**
         * Private with no accessor, so only this class can use it.
         */
        private var subtitle:String = ""
        var description:String = ""
            private set
    }
}
