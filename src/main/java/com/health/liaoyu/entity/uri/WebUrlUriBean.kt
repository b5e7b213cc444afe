/*
 * Opens WebBrowserActivity with the uri as the "url" extra; nothing happens without a context.
 */
package com.health.liaoyu.entity.uri

import android.content.Intent

import com.health.liaoyu.WebBrowserActivity

class WebUrlUriBean : BaseUriBean() {
    override fun doHandUri() {
        context?.let {
            val intent = Intent()
            intent.setClass(it, WebBrowserActivity::class.java)
            intent.putExtra("url", uri)
            // Suppresses onUserLeaveHint for the activity being left.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            it.startActivity(intent)
        }
    }
}
