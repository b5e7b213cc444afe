/*
 * Menu screen for live management. One entry opens LiveBanLimitActivity, another opens
 * ChatBanLimitActivity, and the back icon closes the screen. Each click handler first reports the
 * click to VdsAgent and then acts, and no data is passed to either screen.
 */
package com.health.liaoyu.MVP.livemanage.View

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.health.liaoyu.BaseActivity
import com.health.liaoyu.app.ChatBanLimitActivity
import com.health.liaoyu.R

import kotlinx.android.synthetic.main.activity_live_manage.*

class LiveManageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_manage)

        ll_ban.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View?) {
                VdsAgent.onClick(this, v)
                // A plain startActivity is used here, so nothing comes back from the ban list to
                // this menu.
                var intent: Intent = Intent(this@LiveManageActivity, LiveBanLimitActivity::class.java)
                startActivity(intent)
            }
        })
        chatban.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View?) {
                VdsAgent.onClick(this, v)
                // The chat ban screen is opened without extras, just as the live ban list is.
                var intent: Intent = Intent(this@LiveManageActivity, ChatBanLimitActivity::class.java)
                startActivity(intent)
            }
        })
        iv_back.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View?) {
                VdsAgent.onClick(this, v)
                finish()
            }

        })
    }

}
