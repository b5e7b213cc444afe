/*
 * Shows a four-column grid of recharge options from the RechargeConfigBean passed in the intent,
 * and creates a recharge order that is paid through Alipay or WeChat. Tapping an option rewrites
 * every item's default flag so that only the tapped one is 1. The pay buttons read that flag back
 * to compute the order total. A successful order closes the screen and hands the order id to
 * PayUtils. Payment-success events from LiveEventBus also close it and, when a rechargeResultCode
 * was given, forward that code on the "LiveRecharge" channel.
 */
package com.health.liaoyu.new_liaoyu.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.app.WebBrowserActivity
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.adapter.RechargePriceAdapter
import com.health.liaoyu.new_liaoyu.bean.OrderBean
import com.health.liaoyu.new_liaoyu.bean.RechargeConfig
import com.health.liaoyu.new_liaoyu.bean.RechargeConfigBean
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.ApiObserver
import com.health.liaoyu.new_liaoyu.net.RxLifecycleTransformer
import com.health.liaoyu.new_liaoyu.utils.PayUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.ViewUtil
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 新版充值金额选择界面
 */
class NewRechargeActivity : BaseActivity() {
    companion object Launcher {

        /**
         * The extra key "RechargeConfigBean" must match the one onCreate reads, or the grid opens
         * with no data.
         */
        fun start(context: Context, rechargeConfigBean: RechargeConfigBean) {
            val intent = Intent(context, NewRechargeActivity::class.java)
            intent.putExtra("RechargeConfigBean", rechargeConfigBean)
            context.startActivity(intent)
        }

        /**
         * Adds "rechargeResultCode", which is forwarded on "LiveRecharge" once a payment succeeds.
         */
        fun startWithResultCode(
            context: Context,
            rechargeConfigBean: RechargeConfigBean,
            rechargeResultCode: String
        ) {
            val intent = Intent(context, NewRechargeActivity::class.java)
            intent.putExtra("RechargeConfigBean", rechargeConfigBean)
            intent.putExtra("rechargeResultCode", rechargeResultCode)
            context.startActivity(intent)
        }

    }

    /**
     * 充值配置实体类
     */
    private var rechargeConfigBean: RechargeConfigBean? = null

    /**
     * 充值结果上传码 传了就在充值成功后通知流程使用
     */
    private var rechargeResultCode: String? = null

    /**
     * 充值金额列表适配器
     */
    private var adapter: RechargePriceAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is left unspecified only on API level 26; every other level is locked to
        // portrait.
        requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(2131558609)
        // The `as?` cast yields null when the extra is missing or of another type, and the grid is
        // then left without data.
        this.rechargeConfigBean = intent.getSerializableExtra("RechargeConfigBean") as? RechargeConfigBean
        this.rechargeResultCode = intent.getStringExtra("rechargeResultCode")
        val layoutManager = GridLayoutManager(this, 4)
        this.findViewById<RecyclerView>(R.id.recharge_price_list).layoutManager = layoutManager
        // The callback gets the tapped position, so exactly one item ends up with default 1. With
        // four items, tapping index 2 gives defaults 0,0,1,0.
        this.adapter = RechargePriceAdapter(this) {
            adapter?.data?.forEachIndexed { index,rechargeConfig ->
                rechargeConfig.default = if (index == it) 1 else 0
            }
            adapter?.notifyDataSetChanged()
        }
        val list = this.rechargeConfigBean?.rechargeList
        // A missing config or a missing list passes null to the adapter.
        adapter?.setData(list as? MutableList<RechargeConfig>)
        this.findViewById<RecyclerView>(R.id.recharge_price_list).adapter = adapter
        this.findViewById<ImageView>(R.id.recharge_close)?.setOnClickListener(this::onCloseClick)
        this.findViewById<LinearLayout>(R.id.recharge_ali_pay)?.setOnClickListener(this::onAliPayClick)
        this.findViewById<LinearLayout>(R.id.recharge_we_chat_pay)?.setOnClickListener(this::onWeChatPayClick)

        // Both payment channels end the same way: the screen closes and the result code is
        // forwarded.
        LiveEventBus.get("WXPaySucceed", String::class.java).observe(this,this::onWxPaySucceed)
        LiveEventBus.get("ZFBPaySucceed", String::class.java).observe(this,this::onZfbPaySucceed)

        val privacyStr = SpannableString(getString(2131886513))
        // The same index range, 7 to 15, gets both the click span and the colour span, so the
        // string resource must be at least 15 characters long.
        privacyStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@NewRechargeActivity, WebBrowserActivity::class.java)
                intent.putExtra("url","https://m.app.example/agreement/recharge_agreement.html")
                startActivity(intent)
            }

            // The link colour is kept and the underline is dropped.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        this.findViewById<TextView>(R.id.recharge_privacy_text).text = privacyStr
        this.findViewById<TextView>(R.id.recharge_privacy_text).movementMethod = LinkMovementMethod.getInstance()
        // The text is assigned again after this span is added, so the view shows the colour span
        // as well as the click span.
        privacyStr.setSpan(ForegroundColorSpan(
            ViewUtil.instance.getColor(2131099720)), 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        this.findViewById<TextView>(R.id.recharge_privacy_text).text = privacyStr
        this.findViewById<TextView>(R.id.recharge_privacy_text).movementMethod = LinkMovementMethod.getInstance()
    }

    private fun onCloseClick(v: View?) {
        this.finish()
    }

    private fun onAliPayClick(v: View?) {
        // indexOfFirst returns -1 when no item has default 1, which shows a toast. It gives null
        // when the adapter or its data is null, which makes the method return silently.
        val position = adapter?.data?.indexOfFirst { it.default == 1 }
        if (position == -1) {
            ToastUtils.instance.show("请选择金额")
            return
        }
        if (position == null) return
        val rechargeConfig = adapter?.data?.let { it[position] } ?: return
        val num = rechargeConfig.num ?: return
        val price = rechargeConfig.price ?: return
        // The total is num times price, so 60 and 10 give "600". Pay type 0 selects Alipay in
        // createOrderAndPay.
        this.createOrderAndPay((num * price).toString(), 0)
    }

    private fun onWeChatPayClick(v: View?) {
        val position = adapter?.data?.indexOfFirst { it.default == 1 }
        if (position == -1) {
            ToastUtils.instance.show("请选择金额")
            return
        }
        if (position == null) return
        val rechargeConfig = adapter?.data?.let { it[position] } ?: return
        val num = rechargeConfig.num ?: return
        val price = rechargeConfig.price ?: return
        // Pay type 1 selects WeChat Pay.
        this.createOrderAndPay((num * price).toString(), 1)
    }

    private fun onWxPaySucceed(msg: String?) {
        this.finish()
        // The code is posted only when it is non-empty, so a plain launch through start posts
        // nothing.
        if (!this.rechargeResultCode.isNullOrEmpty())
            LiveEventBus.get<String?>("LiveRecharge").postOrderly(rechargeResultCode)

    }

    private fun onZfbPaySucceed(msg: String?) {
        this.finish()
        if (!this.rechargeResultCode.isNullOrEmpty())
            LiveEventBus.get<String?>("LiveRecharge").postOrderly(rechargeResultCode)
    }

    /**
     * 创建订单成功后拉起支付
     */
    fun createOrderAndPay(total: String?, payType: Int) {
        // A null total returns before any request is sent.
        total ?: return
        // The order request is wrapped by the lifecycle and progress transformers before it is
        // subscribed.
        ApiClient().service().rechargeOrder(total).compose(RxLifecycleTransformer(this))
            .compose(ProgressUtils.instance.showProgress(this))
            .subscribe(object : ApiObserver<OrderBean>() {
                override fun onSuccess(data: OrderBean?) {
                    // A null order body only shows a toast and leaves the screen open.
                    if (data == null) {
                        ToastUtils.instance.show("无效的订单")
                    } else {
                        // The screen closes before payment starts, and the order id goes to the
                        // SDK chosen by payType.
                        this@NewRechargeActivity.finish()
                        // Any payType other than 0 or 1 closes the screen without starting a
                        // payment.
                        when (payType) {
                            0 -> PayUtils.instance.alipay(this@NewRechargeActivity, data.order_id)
                            1 -> PayUtils.instance.wechatPay(this@NewRechargeActivity, data.order_id)
                        }
                    }
                }

                override fun onError(throwable: Throwable) {}

                override fun onComplete() {}
            })

    }

}
