/*
 * Main activity whose onCreate only calls up to MainActionActivity, inheriting all its behaviour.
 */
package com.health.liaoyu.new_liaoyu.activity

import android.os.Bundle
import com.health.liaoyu.app.ui.activity.base.MainActionActivity

class NewAppMainActivity: MainActionActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
