/*
 * Inflates activity_live_task, then finishes itself at the first onResume, so the screen closes
 * right after it opens.
 */
package com.health.liaoyu.MVP.liveGift.View

import android.os.Bundle

import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity
import com.health.liaoyu.R

class LiveTaskActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_task)
    }

    override fun onResume() {
        super.onResume()
        finish()
    }
}
