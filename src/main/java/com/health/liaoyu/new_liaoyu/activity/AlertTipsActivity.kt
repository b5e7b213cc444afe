/*
 * A dialog-style activity that reads a JSON "intent" query parameter into an AlertTipsBean to fill
 * a title, a content text and up to two buttons. Both buttons simply close the screen unless the
 * payload supplies actions; the first two actions rebind them to open a URI through UriJumper and
 * then finish. A missing, invalid or failing payload leaves the layout's default texts and
 * close-only buttons.
 */
package com.health.liaoyu.new_liaoyu.activity

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import com.google.gson.Gson
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.AlertTipsBean
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper

class AlertTipsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait on every API level except O (26), where the orientation is left unspecified.
        requestedOrientation =
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_alert_layout)
        val intentJson = intent.data?.getQueryParameter("intent")
        // The default listeners only close the screen; they stay in place whenever the payload is
        // missing, invalid or has fewer actions.
        findViewById<TextView>(R.id.alert_sure).setOnClickListener { finish() }
        findViewById<TextView>(R.id.alert_cancel).setOnClickListener { finish() }

        var bean: AlertTipsBean? = null
        // A null parameter, or one that fails isValidJson, skips parsing entirely.
        if (intentJson != null && CommonUtils.isValidJson(intentJson)) {
            try {
                // Any exception from Gson or the view updates is caught below, keeping whatever
                // was already set.
                bean = Gson().fromJson(intentJson, AlertTipsBean::class.java)
                // A null title or content becomes an empty string.
                findViewById<TextView?>(R.id.alert_title)?.text = bean.title ?: ""
                findViewById<TextView?>(R.id.alert_content)?.text = bean.content ?: ""
                // Index 0 drives the sure button and index 1 the cancel button; actions from index
                // 2 on are ignored.
                bean?.action?.forEachIndexed { index, item ->
                    when (index) {
                        0 -> {
                            // The label becomes item.name, and a click hands item.uri to
                            // UriJumper.handleUri before finishing, which replaces the plain
                            // finish listener.
                            CommonUtils.show(findViewById<TextView>(R.id.alert_sure))
                            findViewById<TextView>(R.id.alert_sure).text = item.name
                            findViewById<TextView>(R.id.alert_sure).setOnClickListener {
                                UriJumper(item.uri).handleUri()
                                finish()
                            }
                        }

                        1 -> {
                            // The same rebinding as index 0, applied to the cancel button.
                            CommonUtils.show(findViewById<TextView>(R.id.alert_cancel))
                            findViewById<TextView>(R.id.alert_cancel).text = item.name
                            findViewById<TextView>(R.id.alert_cancel).setOnClickListener {
                                UriJumper(item.uri).handleUri()
                                finish()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // malformed payload: the default texts and buttons stay
            }
        }
    }
}
