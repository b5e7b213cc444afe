/*
 * Callers set context, uri and requestCode, then call doHandUri.
 */
package com.health.liaoyu.entity.uri

import android.content.Context

abstract class BaseUriBean {
    var context: Context? = null
    var uri: String = ""
    var requestCode: Int = -1

    abstract fun doHandUri()
}
