/*
 * Serializable response wrapping one nullable astro entity that callers can only read.
 */
package com.health.liaoyu.api

import com.health.liaoyu.astro.bean.AstroEntity
import java.io.Serializable

class AstroResp : ApiModel, Serializable {
    var astro: AstroEntity? = null
        private set

}
