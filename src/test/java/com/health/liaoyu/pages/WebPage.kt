/*
 * Lets tests call a WebBrowserActivity's JavaScript bridge and read back what the activity sent to
 * its page. fromPage runs a call on its own thread and rethrows any failure on the test thread.
 * lastScript and reply read the URL last loaded into the activity's WebView, which is where the
 * bridge's answers arrive.
 */
package com.health.liaoyu.pages

import android.view.ViewGroup
import android.webkit.WebView
import com.health.liaoyu.R
import com.health.liaoyu.app.WebBrowserActivity
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** What the page of a WebBrowserActivity was last told: its bridge answers as `javascript:oibridge.<callback>('<json>')`. */
object WebPage {
    /** Calls the page's bridge as the page does: from the WebView's JavaBridge thread, not the main thread. */
    fun fromPage(call: () -> Unit) {
        var failure: Throwable? = null
        // join blocks until the call returns; a thrown error is kept and rethrown on the calling
        // thread so that it fails the test.
        Thread({ try { call() } catch (t: Throwable) { failure = t } }, "JavaBridge").apply { start(); join() }
        failure?.let { throw it }
    }

    fun lastScript(page: WebBrowserActivity): String =
        shadowOf(page.findViewById<ViewGroup>(R.id.webContainer).getChildAt(0) as WebView).lastLoadedUrl

    /** The answer the page got under [callback] (the JSON is unescaped as the page's JS string literal would be). */
    fun reply(page: WebBrowserActivity, callback: String): JSONObject {
        val script = lastScript(page)
        val prefix = "javascript:oibridge.$callback('"
        assertTrue("last script: $script", script.startsWith(prefix) && script.endsWith("')"))
        // Strips the wrapper and turns every backslash-escaped character into the character
        // itself, for example \' into ' and \" into ", before parsing the JSON.
        return JSONObject(script.removePrefix(prefix).removeSuffix("')").replace(Regex("""\\(.)"""), "$1"))
    }
}
