/*
 * An activity that only runs the base class's onCreate and adds nothing of its own.
 */
package com.health.liaoyu.new_liaoyu.live

import android.os.Bundle
import com.health.liaoyu.BaseActivity

class NewLiveActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
