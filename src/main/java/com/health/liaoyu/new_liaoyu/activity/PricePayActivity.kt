/*
 * Lets the user pay an order by WeChat or Alipay and reports success back to the caller. The order
 * and price come in as the "pay_orderId" and "pay_price" extras. The buttons hand the order to
 * PayUtils, and the outcome arrives later as a LiveEventBus event. One observer per payment
 * channel turns that event into an OK result and a finish. Closing with the X finishes without
 * setting a result.
 */
package com.health.liaoyu.new_liaoyu.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.utils.PayUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus

class PricePayActivity : BaseActivity() {
    private var orderId: Int? = null
    private var price: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android 8.0 alone gets an unspecified orientation; every other version is locked to
        // portrait.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            this.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }else{
            this.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_price_pay_layout)
        // A missing extra reads as 0, which the pay buttons treat as an invalid order.
        orderId = intent.getIntExtra("pay_orderId", 0)
        price = intent.getIntExtra("pay_price", 0)
        if (price != null && price != 0) {
            findViewById<TextView>(R.id.pay_price_text)?.let {
                // The price is in hundredths: 1990 is shown as 19.9, because Double.toString keeps
                // no trailing zero.
                it.text = ((price ?: return).toDouble() / 100).toString()
            }
        }
        LiveEventBus.get("WXPaySucceed", String::class.java)
            .observe(this, object : Observer<String> {
                override fun onChanged(s: String) {
                    // Skips a success event that arrives after the screen has already started to
                    // close, so the result is set only once.
                    if(isFinishing){
                        return
                    }
                    finishWithResult()
                    showToast("支付成功")
                }
            })
        LiveEventBus.get("ZFBPaySucceed", String::class.java)
            .observe(this, object : Observer<String> {
                override fun onChanged(s: String) {
                    if(isFinishing){
                        return
                    }
                    finishWithResult()
                    showToast("支付成功")
                }
            })

        findViewById<LinearLayout>(R.id.wx_pay)?.let {
            it.setOnClickListener {
                if(orderId == 0){
                    ToastUtils.showLongToast("无效订单")
                }else{
                    PayUtils.getInstance().wechatPay(this, orderId)
                }
            }
        }

        findViewById<LinearLayout>(R.id.zfb_pay)?.let {
            it.setOnClickListener {
                if(orderId == 0){
                    ToastUtils.showLongToast("无效订单")
                }else{
                    PayUtils.getInstance().alipay(this, orderId)
                }
            }
        }

        findViewById<ImageView>(R.id.pay_close)?.let {
            it.setOnClickListener { finish() }
        }
    }

    private fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("payResult", true)
        // The caller sees RESULT_OK with payResult set to true; leaving by the close button gives
        // no such extra.
        setResult(RESULT_OK, intent)
        finish()
    }
}
