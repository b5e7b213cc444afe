/*
 * Screen for picking two charts to compare. Its library link and both choice slots open
 * AstrolateLibraryActivity with the same extras, marked as a "double" request coming from this
 * screen. The launch route, if present, is extended into a page tag that is passed on to the
 * library.
 */
package com.health.liaoyu.astro.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.health.liaoyu.BaseActivity
import com.health.liaoyu.R
import com.health.liaoyu.utils.ThemeUtils

class DoubleAstrolateActivity : BaseActivity() {

    // The tag handed on as "r"; BaseActivity's page key until a route is read.
    private var pageTag: String = ""
        get() = field.ifEmpty { getPageKey() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(ThemeUtils.getThemeId(applicationContext))
        setContentView(com.health.liaoyu.R.layout.activity_double_astrolate)
        readIntentExtras()
        initViews()
        initClickListeners()
    }

    private fun readIntentExtras() {
        val route = intent.getStringExtra("r")
        // Only null is skipped. An empty route still gives "...double_astrolate", which is
        // non-empty, so the getter's fallback is no longer used. A route of "home" gives
        // "home...double_astrolate".
        if (route != null) {
            pageTag = route + "..." + "double_astrolate"
        }
    }

    private fun initClickListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvAstroLibrary).setOnClickListener {
            val intent = Intent(this, AstrolateLibraryActivity::class.java)
            // pageTag is read through its getter, so without a route the page key is sent instead.
            intent.putExtra("r", pageTag)
            intent.putExtra("type", "double")
            intent.putExtra("from", "double_astrolate")
            startActivity(intent)
        }

        // Each slot sends exactly the same extras as the library link above.
        findViewById<LinearLayout>(R.id.llChoose1).setOnClickListener {
            val intent = Intent(this, AstrolateLibraryActivity::class.java)
            intent.putExtra("r", pageTag)
            intent.putExtra("type", "double")
            intent.putExtra("from", "double_astrolate")
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.llChoose2).setOnClickListener {
            val intent = Intent(this, AstrolateLibraryActivity::class.java)
            intent.putExtra("r", pageTag)
            intent.putExtra("type", "double")
            intent.putExtra("from", "double_astrolate")
            startActivity(intent)
        }
    }

    private fun initViews() {

    }

}
