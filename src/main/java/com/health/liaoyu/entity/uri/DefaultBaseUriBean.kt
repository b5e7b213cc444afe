/*
 * Fallback handler: forwards uri and requestCode to DensityUtils.jumpByUri when context is set.
 */
package com.health.liaoyu.entity.uri

import com.health.liaoyu.utils.DensityUtils

class DefaultBaseUriBean : BaseUriBean() {
    override fun doHandUri() {
        context?.let { DensityUtils.jumpByUri(requestCode, it, uri, null, null) }
    }
}
