/*
 * Runs the wallet recharge screen: it shows the balance, the recharge tiers and the payment
 * methods, then creates an order and hands it to a payment SDK. onCreate starts three independent
 * network loads (balance, pay methods, tiers), and each delivers its result on the main thread and
 * fills only its own views. The selected tier is the `default` flag on a SkusBean, and SkuAdapter
 * and the activity's `skus` field hold the same list instance, so a tap in the grid is what
 * submitSelectedRecharge later reads. Tapping a payment method records `payType`, creates an order
 * and pays it, storing `orderId`. A payment-success event then reloads the balance and asks the
 * server for that order's result, which drives the success or failure overlay.
 */
package com.health.liaoyu.app.ui.activity.recharge

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.health.liaoyu.BaseActivity
import com.health.liaoyu.R
import com.health.liaoyu.app.entity.response.PayConfig
import com.health.liaoyu.app.entity.response.ResponsePayConfig
import com.health.liaoyu.app.entity.response.SkusBean
import com.health.liaoyu.app.entity.response.WalletRechargeConfigResp
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.health.liaoyu.new_liaoyu.bean.GiveLiveVoiceBean
import com.health.liaoyu.new_liaoyu.bean.OrderBean
import com.health.liaoyu.new_liaoyu.bean.WalletValueBean
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.ResponseObserver
import com.health.liaoyu.new_liaoyu.utils.PayUtils
import com.health.liaoyu.utils.DensityUtils
import com.health.liaoyu.utils.StringUtils
import com.jeremyliao.liveeventbus.LiveEventBus

class WalletActivity : BaseActivity() {

    /**
     * Set by PayClickListener just before an order is submitted, and read later by pay() to choose
     * the channel, so it must be assigned before pay() runs.
     */
    private var payType: String? = null
    private var payTypeAdapter:PayTypeAdapter ? =null
    private var skuAdapter: SkuAdapter? = null
    private var skus: ArrayList<SkusBean>? = null
    private var amount: Double = 0.0
    /**
     * Id of the last order passed to pay(); the payment-success handlers and the failure overlay's
     * retry button read it, so it must be set before a success event arrives.
     */
    private var orderId:Int ?= null
    private var selectedAmount:String ?= null
    /**
     * The three loads are not ordered relative to each other; paying before the tier load finishes
     * finds no flagged tier and shows the "select an amount" toast.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        loadBalance()
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            closeActivity(it)
        }
        findViewById<TextView>(R.id.detail)?.setOnClickListener {
            openDetail(it)
        }

        loadPayConfigs()
        loadRechargeConfig()

        // Both observers use the activity as lifecycle owner. The event payload is passed on but
        // ignored; the handlers use the stored orderId instead.
        LiveEventBus.get("WXPaySucceed", String::class.java).observe(this) {
            //微信祽付宝支付成功
            onWxPaySuccess(it)
        }
        LiveEventBus.get("ZFBPaySucceed", String::class.java).observe(this) {
            //微信祽付宝支付成功
            onAliPaySuccess(it)
        }
    }


    /**
     * Shows the recharge tiers in a grid, where the tier whose `default` flag is true is drawn as
     * selected.
     */
    inner class SkuAdapter(private val context: Context) :
        RecyclerView.Adapter<SkuAdapter.SkuViewHolder>() {

        private var skus: ArrayList<SkusBean>? = null
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: SkuViewHolder, position: Int) {
            // Prices are in hundredths of the displayed currency unit: a price of 600 shows 600 /
            // 100.0 = 6.0, formatted by DensityUtils.format.
            skus?.get(position)?.let {
                holder.itemView.findViewById<TextView>(R.id.recharge_length).text = it.diamonds.toString() + ""
                holder.itemView.findViewById<TextView>(R.id.recharge_unit).text = "￥"
                holder.itemView.findViewById<TextView>(R.id.recharge_money).text = DensityUtils.format(it.price / 100.0) + ""
                // Both branches set every style, so a recycled view never keeps the highlight of
                // the item it showed before.
                if(it.default){
                    selectedAmount = "" + it.price/ 100
                    holder.itemView.findViewById<ConstraintLayout>(R.id.priceLayout).setBackgroundResource(R.drawable.more_gold)
                    holder.itemView.findViewById<TextView>(R.id.recharge_length).setTextColor(resources.getColor(R.color.ayule_yellow2))
                    holder.itemView.findViewById<TextView>(R.id.recharge_unit).setTextColor(resources.getColor(R.color.ayule_yellow2))
                    holder.itemView.findViewById<TextView>(R.id.recharge_money).setTextColor(resources.getColor(R.color.ayule_yellow2))
                    holder.itemView.findViewById<ImageView>(R.id.recharge_icon).setImageDrawable(resources.getDrawable(R.drawable.recharge_select))
                }else{
                    holder.itemView.findViewById<ConstraintLayout>(R.id.priceLayout).setBackgroundResource(R.drawable.more_gold1)
                    holder.itemView.findViewById<TextView>(R.id.recharge_length).setTextColor(resources.getColor(R.color.ayule_yellow))
                    holder.itemView.findViewById<TextView>(R.id.recharge_unit).setTextColor(resources.getColor(R.color.ayule_yellow))
                    holder.itemView.findViewById<TextView>(R.id.recharge_money).setTextColor(resources.getColor(R.color.ayule_yellow))
                    holder.itemView.findViewById<ImageView>(R.id.recharge_icon).setImageDrawable(resources.getDrawable(R.drawable.recharge_not_select))

                }


                // A tap sets the flag on the tapped bean and clears it on every bean whose
                // diamonds count differs; a different bean with the same diamonds count keeps its
                // flag. A null list ends the handler before any change.
                holder.itemView.findViewById<ConstraintLayout>(R.id.priceLayout).setOnClickListener { view ->
                    //取消上次所有选中状态
                    for(index in skus?.indices ?: return@setOnClickListener){
                        if(skus?.get(index)?.diamonds == it.diamonds){
                            it.default = true
                            selectedAmount = "" + it.diamonds * it.price
                        }else{
                            skus?.get(index)?.default = false
                        }
                    }
                    // Redraws the whole grid so the previously selected card also loses its
                    // highlight.
                    notifyDataSetChanged()
                }
            }
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkuViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.app_item_wallet_layout_pay_total, parent, false)
            return SkuViewHolder(view)
        }

        /**
         * Keeps the list reference rather than a copy, so flag changes made by taps are visible
         * through the activity's `skus` field.
         */
        fun setSkus(skus: ArrayList<SkusBean>?) {
            this.skus = skus
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return skus?.size ?: 0
        }

        inner class SkuViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    private fun closeActivity(view: View) {
        finish()
    }

    private fun openDetail(view: View) {
        startActivity(Intent(this, WalletDetailActivity::class.java))
    }

    /**
     * A tap on a payment method starts the order at once, with no separate confirm step.
     */
    inner class PayClickListener(private val payConfig: PayConfig) : View.OnClickListener {
        override fun onClick(view: View) {
            // 支付
            payType = payConfig.pay_type
            submitSelectedRecharge(payConfig.pay_type)
        }
    }

    /**
     * Fills one payment-method cell with its name and icon and makes the whole cell start payment
     * with that method.
     */
    private fun bindPayView(payConfig: PayConfig, view: View) {
        view.findViewById<TextView>(R.id.pay_type).text = payConfig.name
        Glide.with(this)
            .load(payConfig.icon)
            .centerCrop()
            .into(view.findViewById<ImageView>(R.id.pay_icon))

        view.setOnClickListener(PayClickListener(payConfig))
    }

    private fun formatTwoDecimal(double: Double): String {
        return StringUtils.formatMoney(double)
    }

    /**
     * Loads the payment methods for the "recharge" scene into a grid with one column per method,
     * so they all sit on a single row.
     */
    private fun loadPayConfigs() {
        val apiService = ApiClient().service()
        //充值配置
        val payConfig = apiService.payConfig("recharge")

        payConfig.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<ResponsePayConfig?>() {
                override fun onComplete() {
                }

                override fun onSuccess(responseBody: ResponsePayConfig?) {
                    // Skips view updates once the activity is closing.
                    if (isFinishing) {
                        return
                    }

                    if (responseBody?.payConfigs == null) {
                        return
                    }
                    // An empty list returns here because a GridLayoutManager needs a span count of
                    // at least 1; the payment row then stays empty.
                    if (responseBody.payConfigs.size == 0) {
                        return
                    }

                    // The adapter is created once and reused if the load ever runs again.
                    if(payTypeAdapter == null){
                        payTypeAdapter = PayTypeAdapter(this@WalletActivity)
                    }

                    payTypeAdapter?.setPayConfigs(responseBody.payConfigs)

                    val gridLayoutManager =
                        GridLayoutManager(this@WalletActivity, responseBody.payConfigs.size)
                    findViewById<RecyclerView>(R.id.lv_pay)?.layoutManager = gridLayoutManager
                    findViewById<RecyclerView>(R.id.lv_pay)?.adapter = payTypeAdapter
                }

                override fun onError(throwable: Throwable) {
                    toastOnUiThread(throwable.message)
                }

            })
    }

    /**
     * Loads the recharge tiers, the tier to preselect and the notes text below the grid.
     */
    private fun loadRechargeConfig() {
        val apiService = ApiClient().service()
        //充值配置
        val payConfig = apiService.walletRechargeConfig()

        payConfig.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<WalletRechargeConfigResp?>() {
                override fun onComplete() {
                }

                override fun onSuccess(responseBody: WalletRechargeConfigResp?) {
                    if (isFinishing) {
                        return
                    }
                    if (responseBody == null) {
                        return
                    }

                    // Preselection runs only when the adapter is first created. Example:
                    // default_diamond 60 with tiers of 60 and 300 diamonds flags only the 60 tier.
                    // The try block swallows any exception in that loop, so the tiers still show,
                    // just with nothing preselected.
                    if(skuAdapter == null){
                        try {
                            for(index in responseBody.skus.indices ){
                                if(responseBody.default_diamond == responseBody.skus[index].diamonds ){
                                    responseBody.skus[index].default = true
                                }
                            }
                        }catch (ex:Exception){
                        }
                        skuAdapter = SkuAdapter(this@WalletActivity)
                    }

                    // The adapter and the `skus` field both get the same list object.
                    skuAdapter?.setSkus(responseBody.skus)

                    skus = responseBody.skus

                    // Tiers are laid out in four columns.
                    findViewById<RecyclerView>(R.id.gv_price)?.layoutManager =  GridLayoutManager(this@WalletActivity,4)
                    findViewById<RecyclerView>(R.id.gv_price)?.adapter = skuAdapter

                    // Each note is appended as "· note" followed by a line break, so notes "A" and
                    // "B" give "· A\n· B\n".
                    findViewById<TextView>(R.id.wallet_remind)?.text = buildString {
                        var index = 0
                        while (index <= (responseBody.notes.size-1)) {
                            if(index == responseBody.notes.size){
                                append("· " + responseBody.notes[index] )
                            }else{
                                append(
                                    """
                                    · ${responseBody.notes[index]}
                                    
                                    """.trimIndent()
                                )
                            }
                            index++
                        }
                    }

                }

                // Errors are ignored here, so the tier grid and the notes simply stay empty.
                override fun onError(throwable: Throwable) {
                }

            })
    }

    /**
     * Shows one cell per payment method; binding is delegated to bindPayView on each cell's
     * rl_container view.
     */
    inner class PayTypeAdapter(private val context: Context) :
        RecyclerView.Adapter<PayTypeAdapter.PayTypeViewHolder>() {

        private var payConfigs: ArrayList<PayConfig>? = null


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayTypeViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.app_item_wallet_layout_pay_type, parent, false)
            return PayTypeViewHolder(view)
        }

        fun setPayConfigs(payConfigs: ArrayList<PayConfig>?) {
            this.payConfigs = payConfigs
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return payConfigs?.size ?: 0
        }
        /**
         * A click listener is set again on every bind, pointing at the PayConfig now in that
         * position.
         */
        override fun onBindViewHolder(holder: PayTypeViewHolder, position: Int) {
            payConfigs?.get(position)?.let {
                this@WalletActivity.bindPayView(it,holder.itemView.findViewById(R.id.rl_container))
            }
        }
        inner class PayTypeViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    /**
     * 去支付
     */
    fun submitSelectedRecharge(payType: String?){
        // The last tier with its flag set wins. A price of 0 counts as no selection and shows a
        // toast asking the user to pick an amount. Otherwise the raw price goes to the server as a
        // string, e.g. 600 becomes "600".
        var currentPrice = 0
        skus?.indices?.let {
            for(index in it){
                if(skus?.get(index)?.default == true){
                    currentPrice = skus?.get(index)?.price ?: return
                }
            }
        }
        if(currentPrice == 0){
            toastOnUiThread("请选择要充值的金额")
            return
        }
        createOrder(currentPrice.toString())
    }

    /**
     * 下单
     */
    fun createOrder(amount: String?){
        // A null amount skips the request entirely.
        val apiService = ApiClient().service()
        amount?.let {
            apiService.rechargeOrder(it)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<OrderBean?>() {
                    override fun onComplete() {
                        dismissLoadingDialog()
                    }

                    // A null response or order_id makes pay() return at once, with no message to
                    // the user.
                    override fun onSuccess(response: OrderBean?) {
                        dismissLoadingDialog()
                        pay(response?.order_id)
                    }

                    override fun onError(throwable: Throwable) {
                        dismissLoadingDialog()
                        toastOnUiThread(throwable.message)
                    }

                })
        }
    }

    /**
     * Stores the order id first, so that later success events and the retry button can find the
     * order.
     */
    private fun pay(orderId:Int?){
        orderId ?: return
        this.orderId = orderId
        if(orderId != null){
            // Alipay types ("alipay_app", and "alipay_web", where the Alipay SDK falls back to its
            // web cashier) pay through Alipay; every other pay type, including null, through WeChat.
            if (payType?.contains("ali") == true){
                PayUtils.instance.alipay(this, this.orderId)
            }else{
                PayUtils.instance.wechatPay(this, this.orderId)
            }
        }else{
            toastOnUiThread("无效的订单")
        }
    }

    /**
     * Shows the balance in whole units: a balance of 12345.0 becomes 123.45 through
     * StringUtils.formatMoney. A null balance sets the text to null.
     */
    private fun loadBalance(){
        val apiService = ApiClient().service()
        //获取总额
        val walletValue = apiService.walletValue()

        walletValue.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<WalletValueBean?>() {
                override fun onComplete() {
                    dismissLoadingDialog()
                }

                override fun onSuccess(response: WalletValueBean?) {
                    if (isFinishing) {
                        return
                    }
                    dismissLoadingDialog()
                    findViewById<TextView>(R.id.balance).text = response?.balance?.let { formatTwoDecimal(it / 100) }
                }

                override fun onError(throwable: Throwable) {
                    dismissLoadingDialog()
                    toastOnUiThread(throwable.message)
                }

            })
    }

    /**
     * The WeChat and Alipay success handlers do the same thing: refresh the balance and verify the
     * stored order with the server.
     */
    private fun onWxPaySuccess(payType:String ?){
        loadBalance()
        checkPayResult(orderId)
    }

    private fun onAliPaySuccess(payType:String ?) {
        Log.i("=====z======", "===q=====" + orderId)
        loadBalance()
        checkPayResult(orderId)
    }

    /**
     * Asks the server for the final state of an order. Status 0 shows the failure overlay with the
     * server message and offers a retry. Status 1 shows the success overlay. Status 2 hides both
     * panels and reloads the balance. Any other status only shows the toast. Nothing is asked when
     * the id is null.
     */
    private fun checkPayResult(resultOrderId: Int?) {
        resultOrderId?.let {
                it1 -> ApiClient().service().payResult(it1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<GiveLiveVoiceBean?>() {
                override fun onComplete() {

                }

                override fun onSuccess(response: GiveLiveVoiceBean?) {
                    if (isFinishing) {
                        return
                    }
                    if (response == null) {
                        return
                    }

                    // The server message is shown as a toast for every status, in addition to any
                    // overlay.
                    dismissLoadingDialog()
                    if (response.msg != null) {
                        toastOnUiThread(response.msg)
                    }
                    when(response.status){
                        0 -> {
                            findViewById<View>(R.id.pay_for_result_bg)?.visibility = View.VISIBLE
                            findViewById<ConstraintLayout>(R.id.pay_for_result_success)?.visibility = View.GONE
                            findViewById<ConstraintLayout>(R.id.pay_for_result_fail)?.visibility = View.VISIBLE

                            findViewById<TextView>(R.id.pay_fail_result)?.text = response.msg

                            // Tapping the dimmed background hides the failure panel and refreshes
                            // the balance.
                            fun onPayFailClose(activity: WalletActivity, view: View?) {
                                activity.loadBalance()
                                findViewById<View>(R.id.pay_for_result_bg)?.visibility = View.GONE
                                findViewById<ConstraintLayout>(R.id.pay_for_result_fail)?.visibility = View.GONE
                            }
                            findViewById<View>(R.id.pay_for_result_bg)?.setOnClickListener {
                                onPayFailClose(this@WalletActivity, it)
                            }

                            // Retry pays the same stored order again with the current payType
                            // rather than creating a new order.
                            fun onPayFailRetry(activity: WalletActivity, view: View?) {
                                findViewById<ConstraintLayout>(R.id.pay_for_result_fail)?.visibility = View.GONE
                                orderId?.let { pay(it) }
                            }
                            findViewById<TextView>(R.id.pay_fail_sure)?.setOnClickListener {
                                onPayFailRetry(this@WalletActivity, it)
                            }

                        }
                        1 -> {
                            findViewById<View>(R.id.pay_for_result_bg)?.visibility = View.VISIBLE
                            findViewById<ConstraintLayout>(R.id.pay_for_result_success)?.visibility = View.VISIBLE
                            findViewById<ConstraintLayout>(R.id.pay_for_result_fail)?.visibility = View.GONE

                            // Tapping the background behind the success panel hides it and
                            // refreshes the balance.
                            fun onPaySuccessClose(activity: WalletActivity, view: View?) {
                                activity.loadBalance()
                                findViewById<View>(R.id.pay_for_result_bg)?.visibility = View.GONE
                                findViewById<ConstraintLayout>(R.id.pay_for_result_success)?.visibility = View.GONE
                            }
                            findViewById<View>(R.id.pay_for_result_bg)?.setOnClickListener {
                                onPaySuccessClose(this@WalletActivity, it)
                            }
                            // The confirm button does the same as tapping the background: it
                            // refreshes the balance and hides the overlay.
                            fun onPaySuccessSure(activity: WalletActivity, view: View?) {
                                activity.loadBalance()
                                findViewById<View>(R.id.pay_for_result_bg)?.visibility = View.GONE
                                findViewById<ConstraintLayout>(R.id.pay_for_result_success)?.visibility = View.GONE
                            }
                            findViewById<TextView>(R.id.pay_success_sure)?.setOnClickListener {
                                onPaySuccessSure(this@WalletActivity, it)
                            }
                        }
                        2 -> {
                            loadBalance()
                            // The dimmed background is left as it was here; only the two panels
                            // are hidden.
                            findViewById<ConstraintLayout>(R.id.pay_for_result_success)?.visibility = View.GONE
                            findViewById<ConstraintLayout>(R.id.pay_for_result_fail)?.visibility = View.GONE
                        }
                    }
                }

                override fun onError(throwable: Throwable) {
                }

            })
        }
    }
}
