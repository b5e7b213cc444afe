/*
 * A recharge screen lists buyable amounts taken from a serialized entity in the launching intent,
 * and payment methods fetched from the server. It creates an order for the chosen amount, passes
 * it to startPay, then shows the outcome in wait, success or fail panels. The amount adapter
 * writes the selection into payAmount and rechargeNum on the activity. Tapping a payment method
 * stores payType and calls validateAndPay, which needs a non-empty payAmount before createOrder
 * runs. The returned order id is kept in orderId so that onResume and onActivityResult can query
 * payResult and switch the result panels.
 */
package com.health.liaoyu.app.ui.activity.recharge

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.health.liaoyu.BasePayActivity
import com.health.liaoyu.R
import com.health.liaoyu.app.entity.response.PayConfig
import com.health.liaoyu.app.entity.response.ResponsePayConfig
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity.Config
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.health.liaoyu.new_liaoyu.bean.GiveLiveVoiceBean
import com.health.liaoyu.new_liaoyu.bean.OrderBean
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.ResponseObserver
import com.health.liaoyu.utils.AnalyticsUtils

import java.util.ArrayList

/**
 * startPay, showLoadingDialog, dismissLoadingDialog, toastOnUiThread, payProcessing and payStatus
 * are used here but not declared in this class.
 */
class RechargeActivity : BasePayActivity() {
    private var payAdapter: PayTypeAdapter? = null
    private var amountAdapter: AmountAdapter? = null
    /**
     * Set by PayItemClickListener; read later by handleOrderId and by the retry button on the fail
     * panel, so it must be set before an order response arrives.
     */
    private var payType: String? = null
    private var voiceEntity: VoiceConnectedEntity? = null
    /**
     * String form of num * price for the selected amount, e.g. num 30 and price 2 give "60"; while
     * it is null or empty validateAndPay refuses to create an order.
     */
    private var payAmount: String? = null
    /**
     * Selected amount's num as text, shown as "+num" when the order status query reports success.
     */
    private var rechargeNum: String? = null
    /**
     * Read from the "isAppPay" intent extra; when true, onResume returns at once and skips all
     * status handling.
     */
    private var appPay = false
    /**
     * Stays null until an order response carries an id; while null, onResume and onActivityResult
     * skip the status query.
     */
    private var orderId: Int? = null

    // 绑定支付方式条目：名称、图标与点击事件
    private fun bindPayConfigItem(config: PayConfig, viewContainer: View) {
        val name: TextView = viewContainer.findViewById(R.id.txt_pay_name)
        val icon: ImageView = viewContainer.findViewById(R.id.iv_pay_icon)

        name.text = config.name
        Glide.with(this).load(config.icon)
            .into(icon)
        name.setText( config.name)
        Glide.with(this).load(config.icon).centerCrop()
            .into(icon)

        // The listener captures this row's config, so each row starts payment with its own
        // pay_type.
        viewContainer.setOnClickListener(PayItemClickListener(config))
    }

    // 支付方式列表适配器
    inner class PayTypeAdapter(private val context: Context) :
        RecyclerView.Adapter<PayTypeAdapter.PayTypeViewHolder>() {

        /**
         * Null until setPayConfigs runs; getItemCount then reports 0 and no rows are bound.
         */
        private var configs: ArrayList<PayConfig>? = null
        inner class  PayTypeViewHolder(itemView:View) :RecyclerView.ViewHolder(itemView)
        fun setPayConfigs(payConfigs: ArrayList<PayConfig>?) {
            this.configs = payConfigs
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayTypeViewHolder {
            val cell: View = LayoutInflater.from(context).inflate(R.layout.app_item_wallet_layout_pay_type, parent, false)
            return PayTypeViewHolder(cell)
        }


        override fun onBindViewHolder(holder: PayTypeViewHolder, position: Int) {
            val config = configs?.get(position) ?: return
            // The click listener is attached to this inner container, not to itemView, so only
            // taps inside it start a payment.
            val container: ConstraintLayout = holder.itemView.findViewById(R.id.rl_container)
            bindPayConfigItem(config, container)
        }

        override fun getItemCount(): Int {
            return configs?.size ?: 0
        }
    }

    private fun loadPayConfigs() {
        // Fetches payment methods for the "recharge" scene on the IO scheduler and delivers them
        // on the main thread, so the callbacks can touch views directly.
        ApiClient().api().payConfig("recharge")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<ResponsePayConfig>() {
                override fun onError(e: Throwable) {
                    toastOnUiThread( e.message)
                }

                override fun onNext(entity: ResponsePayConfig?) {
                    // A response that arrives after the screen started finishing, or with no body,
                    // is dropped without touching the views.
                    if (isFinishing || entity == null) return
                    // The adapter is created once and reused, so a second load only swaps its list
                    // and refreshes it.
                    if (payAdapter == null) {
                        payAdapter = PayTypeAdapter(this@RechargeActivity)
                    }
                    payAdapter?.setPayConfigs(entity.payConfigs)
                    findViewById<RecyclerView>(R.id.lv_pay)?.apply {
                        // Payment methods are laid out in a two-column grid.
                        layoutManager = GridLayoutManager(this@RechargeActivity, 2)
                    }
                    findViewById<RecyclerView>(R.id.lv_pay)?.adapter = payAdapter
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Asks payResult for this order and shows exactly one of the wait, success and fail panels for
     * status 2, 1 and 0.
     */
    private fun queryOrderStatus(orderId: Int) {
        ApiClient().api().payResult(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<GiveLiveVoiceBean>() {
                override fun onError(e: Throwable) {
                    dismissLoadingDialog()
                    toastOnUiThread( e.message)
                }

                override fun onNext(entity: GiveLiveVoiceBean?) {
                    if (isFinishing || entity == null) {
                        return
                    }
                    // The loading dialog is dismissed here for a non-null response. If the query
                    // errors, onError dismisses it.
                    dismissLoadingDialog()
                    // A server message is toasted before the panels change, whatever the status.
                    if (entity.msg != null) {
                        toastOnUiThread( entity.msg)
                    }
                    // 0 失败，1 成功，2 等待支付
                    when (entity.status) {
                        // Any status other than 0, 1 or 2 falls into the empty else branch and
                        // leaves the panels as they were.
                        2 -> {
                            findViewById<ConstraintLayout>(R.id.cl_pay_wait_pay)?.visibility =
                                View.VISIBLE
                            findViewById<ConstraintLayout>(R.id.pay_for_result_success)?.visibility =
                                View.GONE
                            findViewById<ConstraintLayout>(R.id.pay_for_result_fail)?.visibility =
                                View.GONE
                        }

                        1 -> {
                            val payLength: TextView? = findViewById(R.id.pay_success_length)
                            // Uses the amount selected before paying, e.g. rechargeNum "30" shows
                            // "+30".
                            payLength?.text = "+$rechargeNum"
                            findViewById<ConstraintLayout>(R.id.cl_pay_wait_pay)?.visibility =
                                View.GONE
                            findViewById<ConstraintLayout>(R.id.pay_for_result_success)?.visibility =
                                View.VISIBLE
                            findViewById<ConstraintLayout>(R.id.pay_for_result_fail)?.visibility =
                                View.GONE
                        }

                        0 -> {
                            findViewById<ConstraintLayout>(R.id.cl_pay_wait_pay)?.visibility =
                                View.GONE
                            findViewById<ConstraintLayout>(R.id.pay_for_result_success)?.visibility =
                                View.GONE
                            findViewById<ConstraintLayout>(R.id.pay_for_result_fail)?.visibility =
                                View.VISIBLE
                        }

                        else -> {
                        }
                    }
                }

                override fun onComplete() {

                }
            })
    }

    // 点击支付方式，记录类型并发起支付
    inner class PayItemClickListener(private val config: PayConfig) : View.OnClickListener {
        override fun onClick(view: View) {
            // payType is stored on the activity because handleOrderId reads it only after the
            // order request returns, not from this listener.
            payType = config.pay_type
            validateAndPay(config.pay_type)
        }
    }

    // 充值金额列表适配器
    inner class AmountAdapter(private val context: Context) : RecyclerView.Adapter<AmountAdapter.AmountViewHolder>() {
        /**
         * setConfigs receives voiceEntity's recharge_config list itself, so the isDefault flags
         * toggled here are the ones onResume later scans.
         */
        private var configs: ArrayList<Config>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AmountAdapter.AmountViewHolder {
            val cell: View = LayoutInflater.from(context).inflate(R.layout.app_item_wallet_layout_pay_total, parent, false)
            return AmountViewHolder(cell)
        }

        override fun onBindViewHolder(holder: AmountViewHolder, position: Int) {
            val itemConfig = configs?.get(position) ?: return
            // 设置数据
            holder.itemView.findViewById<TextView>(R.id.recharge_length).text = "" + itemConfig.num
            holder.itemView.findViewById<TextView>(R.id.recharge_unit).text = "分钟"
            // The displayed money is num / 100.0 * price, e.g. num 30 and price 2 show "0.6".
            holder.itemView.findViewById<TextView>(R.id.recharge_money).text =
                "" + (itemConfig.num / 100.0) * itemConfig.price

            // 样式与点击逻辑（引用 Activity 的状态）
            val activityRef = this@RechargeActivity
            // Binding a default entry also writes payAmount and rechargeNum, so a preselected
            // amount can be paid without tapping it; if several entries are default, the last one
            // bound wins.
            if (itemConfig.isDefault) {
                payAmount = "" + itemConfig.num * itemConfig.price
                rechargeNum = "" + itemConfig.num
                holder.itemView.findViewById<ConstraintLayout>(R.id.priceLayout)
                    .setBackgroundResource(R.drawable.bg_recharge_amount_default)
                holder.itemView.findViewById<TextView>(R.id.recharge_length)
                    .setTextColor(activityRef.resources.getColor(R.color.color_ffffff))
                holder.itemView.findViewById<TextView>(R.id.recharge_unit)
                    .setTextColor(activityRef.resources.getColor(R.color.color_ffffff))
                holder.itemView.findViewById<TextView>(R.id.recharge_money)
                    .setTextColor(activityRef.resources.getColor(R.color.color_ffffff))
                holder.itemView.findViewById<ImageView>(R.id.recharge_icon)
                    .setImageDrawable(activityRef.resources.getDrawable(R.drawable.icon_default))
            } else {
                holder.itemView.findViewById<ConstraintLayout>(R.id.priceLayout)
                    .setBackgroundResource(R.drawable.bg_recharge_amount)
                holder.itemView.findViewById<TextView>(R.id.recharge_length)
                    .setTextColor(activityRef.resources.getColor(R.color.color_323233))
                holder.itemView.findViewById<TextView>(R.id.recharge_unit)
                    .setTextColor(activityRef.resources.getColor(R.color.color_323233))
                holder.itemView.findViewById<TextView>(R.id.recharge_money)
                    .setTextColor(activityRef.resources.getColor(R.color.color_323233))
                holder.itemView.findViewById<ImageView>(R.id.recharge_icon)
                    .setImageDrawable(activityRef.resources.getDrawable(R.drawable.icon_recharge))
            }

            // item 点击，选中当前金额
            holder.itemView.findViewById<ConstraintLayout>(R.id.priceLayout).setOnClickListener { view ->
                if (null == this.getConfigs()) return@setOnClickListener
                // Marks the tapped entry as default by matching num and clears isDefault on every
                // other entry; e.g. tapping 60 in [30, 60, 120] leaves only 60 selected and sets
                // rechargeNum to "60".
                val range = this.getConfigs()?.indices ?: return@setOnClickListener
                for (index in range) {
                    if ((this.getConfigs() ?: return@setOnClickListener)[index].num == itemConfig.num) {
                        itemConfig.isDefault = true
                        payAmount = "" + itemConfig.num * itemConfig.price
                        rechargeNum = "" + itemConfig.num
                    } else {
                        (this.getConfigs() ?: return@setOnClickListener)[index].isDefault = false
                    }
                }
                // A full refresh re-runs onBindViewHolder for every cell, which restyles the old
                // and new selections.
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int {
            return configs?.size ?: 0
        }

        /**
         * Replaces the list and redraws; a null list empties the grid.
         */
        fun setConfigs(newConfigs: ArrayList<Config>?) {
            this.configs = newConfigs
            notifyDataSetChanged()
        }

        // ViewHolder
        inner class AmountViewHolder( item: View) : RecyclerView.ViewHolder(item)

        fun getConfigs(): ArrayList<Config>? {
            return configs
        }
    }

    private fun initCloseButton() {
        // The close icon ends the screen without setting a result.
        val image: ImageView? = findViewById(R.id.iv_pay_close)
        image?.setOnClickListener { finish() }
    }

    // 根据order_id，进行支付操作
    private fun handleOrderId(orderId: Int?) {
        // A response without an order id is ignored silently and keeps any earlier orderId.
        if (orderId == null) {
            return
        }
        this.orderId = orderId
        if (null == this.orderId) {
            toastOnUiThread( "无效的订单")
            return
        }
        // Hands the stored payType, which may be null, and the new order id to startPay.
        startPay(payType, this.orderId ?: return)
    }

    override fun onPayFailure() {
        // Records a boolean true under the "RechargeActivity" key through AnalyticsUtils; no view
        // changes.
        AnalyticsUtils.put(
            Boolean::class.java,
            "RechargeActivity",
            true
        )
    }

    /**
     * Also used by the success panel's confirm button; it does nothing if the screen is already
     * finishing.
     */
    override fun onPaySuccess() {
        if (isFinishing) {
            return
        }
        finish()
    }

    // 选择订单，点击支付
    fun validateAndPay(pay_type: String?) {
        // isNullOrEmpty rejects both a missing and an empty amount, and the user is asked to pick
        // one.
        if (!payAmount.isNullOrEmpty()) {
            createOrder(payAmount, pay_type)
        } else {
            Toast.makeText(this, "请选择金额", Toast.LENGTH_SHORT).show()
        }
    }

    // 创建订单接口
    fun createOrder(recharge_config: String?, pay_type: String?) {
        // The amount string is sent as the recharge config; the loading dialog shown here is
        // dismissed in either onNext or onError.
        if (recharge_config == null) {
            return
        }
        showLoadingDialog()
        ApiClient().api().rechargeOrder(recharge_config)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<OrderBean>() {

                override fun onNext(entity: OrderBean?) {
                    // The loading dialog is shown when the request starts and is dismissed here
                    // once the order response arrives.
                    dismissLoadingDialog()
                    // A null body leaves orderId unchanged and starts no payment.
                    entity?.let {
                        handleOrderId(entity.order_id)
                    }
                }

                override fun onError(e: Throwable) {
                    dismissLoadingDialog()
                    toastOnUiThread( e.message,)
                }

                override fun onComplete() {

                }
            })
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK triggers a status query, and only once an order id exists.
        if (resultCode == RESULT_OK) {
            orderId?.let { queryOrderStatus(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        loadPayConfigs()
        // If the "payconfig" extra is missing or not a VoiceConnectedEntity, voiceEntity stays
        // null and the amount grid shows no items.
        val data = intent.getSerializableExtra("payconfig")
        voiceEntity = if (data is VoiceConnectedEntity) {
            data
        } else {
            null
        }

        // Defaults to false, so without the extra onResume does its full status handling.
        appPay = intent.getBooleanExtra("isAppPay", false)

        // 初始化关闭按钮监听
        initCloseButton()
        // 加载金额列表
        findViewById<RecyclerView>(R.id.gv_price)?.visibility = View.VISIBLE
        if (amountAdapter == null) {
            amountAdapter = AmountAdapter(this)
        }
        amountAdapter?.setConfigs(voiceEntity?.recharge_config)
        // Amounts are laid out four per row.
        findViewById<RecyclerView>(R.id.gv_price)?.layoutManager =
            GridLayoutManager(this, 4)

        findViewById<RecyclerView>(R.id.gv_price)?.adapter = amountAdapter
        // Tapping the backdrop closes the screen like the close icon.
        findViewById<ConstraintLayout>(R.id.bg_background)?.setOnClickListener {
            finish()
        }

        //获取支付列表
        loadPayConfigs()
    }

    override fun onResume() {
        super.onResume()
        // The order of steps matters: appPay ends early, then a known order is queried, then a
        // pending payProcessing flag finishes with RESULT_OK, and only then is payStatus read.
        if (appPay) {
            return
        }
        orderId?.let {
            queryOrderStatus(it)
        }

        // Clearing the flag before finishing stops a later resume from setting the result a second
        // time.
        if (payProcessing) {
            if (isFinishing) {
                return
            }
            payProcessing = false

            this@RechargeActivity.setResult(RESULT_OK)
            this@RechargeActivity.finish()
        }
        // A payStatus that is blank after trimming characters up to space ends handling, leaving
        // the panels unchanged.
        if (TextUtils.isEmpty(payStatus.trim { it <= ' ' })) {
            return
        }
        // The code treats "9000" as success and "8000" as a pending result that only toasts; any
        // other non-blank value takes the failure branch.
        if (TextUtils.equals(payStatus, "9000")) {
            toastOnUiThread( "支付成功")

            findViewById<ConstraintLayout>(R.id.pay_for_result_fail)?.visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.pay_for_result_success)?.visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.pay_success_result)?.text = ""
            (voiceEntity?.recharge_config?.indices ?: return).forEach { index ->
                if (voiceEntity?.recharge_config?.get(index)?.isDefault == true) {
                    // Scans voiceEntity's list, whose isDefault flags the amount adapter toggles,
                    // and shows the num of the default entry; if the list is null, the return just
                    // above ends onResume before the confirm button gets its listener.
                    val num = voiceEntity?.recharge_config?.get(index)?.num
                    if (num != null) {
                        findViewById<TextView>(R.id.pay_success_length)?.setText(num.toString())
                    }
                }
            }


            // Confirming success goes through onPaySuccess, which finishes the screen.
            findViewById<TextView>(R.id.pay_success_sure)?.setOnClickListener {
                onPaySuccess()
            }
        } else if (TextUtils.equals(payStatus, "8000")) {
            toastOnUiThread( "支付结果确认中")
        } else {
            toastOnUiThread( "支付失败")
            findViewById<ConstraintLayout>(R.id.pay_for_result_fail)?.visibility =
                View.VISIBLE
            findViewById<ConstraintLayout>(R.id.pay_for_result_success)?.visibility = View.GONE
            findViewById<TextView>(R.id.pay_fail_result)?.text = ""
            // Retry reuses the last payType and the still-stored payAmount, so it creates a new
            // order rather than reusing orderId.
            findViewById<TextView>(R.id.pay_fail_sure)?.setOnClickListener {
                validateAndPay(
                    payType
                )
            }
        }
    }
}
