/*
 * Opens a web page, passed as the "url" extra through start, in an in-app WebView with a back
 * button that closes the screen.
 */
package com.health.liaoyu.new_liaoyu.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity

class InitWebViewActivity : BaseActivity() {
    companion object {
        fun start(context: Context, url: String) {
            val intent = Intent(context, InitWebViewActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    private var url: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_init_web_view)
        try {
            // If reading the extra throws, the failure is only logged and url keeps its initial
            // value.
            url = intent.getStringExtra("url")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With a WebViewClient set, links the page follows load inside this WebView instead of
        // being handed to another app.
        val client: WebViewClient = WebViewClient()
        findViewById<WebView>(R.id.web).webViewClient = client
        findViewById<WebView>(R.id.web).loadUrl(url ?: "")
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { view ->
            finishOnClick(view)
        }
    }

    private fun finishOnClick(view: View) {
        finish()
    }
}
