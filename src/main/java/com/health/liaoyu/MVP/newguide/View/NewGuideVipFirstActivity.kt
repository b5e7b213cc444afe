/*
 * Shows a guide screen of images sized to the screen width, two of them loaded over the network,
 * with a button that opens the next guide activity. onCreate inflates the layout, sizes and loads
 * the images, then wires the button, so the views exist before they are used.
 */
package com.health.liaoyu.MVP.newguide.View

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.health.liaoyu.BaseActivity
import com.health.liaoyu.R
import com.health.liaoyu.utils.CommonUtils
import kotlin.math.floor

class NewGuideVipFirstActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_guide_vip_first)
        setupImages()
        findViewById<Button>(R.id.btn_go)
            .setOnClickListener { startActivity(Intent(this, NewGuideVipCareActivity::class.java)) }
    }

    // Each image is scaled to the screen width, keeping its aspect ratio (width / height).
    private fun setupImages() {
        // An activity that is already finishing gets no resizing and no image loads.
        if (isFinishing) return
        findViewById<ImageView>(R.id.iv_1).let {
            var params = it.layoutParams
            // With a 1080-pixel screen, 1080 / 0.732421875 = 1474.56, floored to 1474 pixels;
            // assigning the params back on the next line makes the view lay out again at the new
            // height.
            params.height = floor(CommonUtils.getScreenWidth(this).toDouble() / 0.732421875).toInt()
            it.layoutParams = params
        }
        findViewById<ImageView>(R.id.iv_2).let {
            var params = it.layoutParams
            params.height = floor(CommonUtils.getScreenWidth(this).toDouble() / 0.7894736842105263).toInt()
            it.layoutParams = params
        }
        // The load starts only after the height is set, and dontAnimate shows the image without a
        // fade-in.
        Glide.with(this)
            .load("https://static.vipguide.example/uploads/PMSelfService/manager/vip/vip_tour2.jpg")
            .dontAnimate()
            .into(findViewById<ImageView>(R.id.iv_2))

        findViewById<ImageView>(R.id.iv_3).let {
            var params = it.layoutParams
            params.height = floor(CommonUtils.getScreenWidth(this).toDouble() / 0.7944915254237288).toInt()
            it.layoutParams = params
        }
        Glide.with(this)
            .load("https://static.vipguide.example/uploads/PMSelfService/manager/vip/vip_tour3.jpg")
            .dontAnimate()
            .into(findViewById<ImageView>(R.id.iv_3))
    }

    // Going back is disabled on this guide page.
    override fun onBackPressed() {

    }

    companion object {
        fun start(context: Context?) {
            // A null context launches nothing.
            context?.startActivity(Intent(context, NewGuideVipFirstActivity::class.java))
        }
    }
}
