/*
 * Displays a static layout; unlike the guide screen it extends AppCompatActivity directly, not
 * BaseActivity.
 */
package com.health.liaoyu.MVP.newguide.View

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.health.liaoyu.R

class VipEquityCenter : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_equity_center)
    }
}
