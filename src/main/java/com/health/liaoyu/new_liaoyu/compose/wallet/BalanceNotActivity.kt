/*
 * Screen that lets the user pick a recharge amount and a payment method, then creates an order and
 * hands it to Alipay or WeChat Pay. The price list and the result code arrive as intent extras and
 * are read once by a delayed tick. The pay methods are loaded from the server into WalletPayModel.
 * Both view models are created during composition, so every use goes through nullable fields. A
 * pay-success event from the event bus closes the screen and may forward the result code.
 */
package com.health.liaoyu.new_liaoyu.compose.wallet

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.health.liaoyu.R
import com.health.liaoyu.app.WebBrowserActivity
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.RechargeConfigBean
import com.health.liaoyu.new_liaoyu.compose.wallet.view.showBalanceNotView
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.BalanceNotModel
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.RechargeConfig
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletPayBean
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletPayModel
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.PayUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class BalanceNotActivity : BaseActivity() {


    /**
     * Stays null when the screen was started without a result code, and then nothing is posted
     * after payment.
     */
    private var rechargeResultCode: String? = null

    /**
     * Holds the one-shot timer subscription from startPolling, so the tick can cancel itself.
     */
    private var disposable: Disposable? = null

    /**
     * Null until setContent's content first composes, so every access is null-safe.
     */
    private var balanceNotModel: BalanceNotModel? = null

    private var walletPayModel:WalletPayModel? = null

    /**
     * Read from the intent at the end of onCreate, and 0 until then or when no id was passed.
     */
    private var userId: Int = 0






    /**
     * Asks the server to create an order for the given price, a null count becoming 0, and the
     * current userId. OrderCreateCallback passes the new order id to onSuccess.
     */
    private fun createOrder(price: Int, numbers: Int?, onSuccess: (Int) -> Unit) {
        GsonApiHolder()
            .service
            .payAddGiveLIveVoice(price, numbers ?: 0, userId)
            .compose(ActivityTransformer(this@BalanceNotActivity))
            .compose(ProgressUtils.getInstance().applyProgress(this@BalanceNotActivity))
            .subscribe(OrderCreateCallback(onSuccess, this@BalanceNotActivity))
    }

    /**
     * Fetches the "recharge" pay config; a null bean or a null type list leaves the pay items
     * unchanged, and failures are ignored.
     */
    private fun loadRechargeTypes() {
        GsonApiHolder()
            .service
            .getWalletPayConfig("recharge")
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().applyProgress(this))
            .subscribe(object : BaseObserver<WalletPayBean>() {
                override fun onSuccess(bean: WalletPayBean?) {
                    val types = bean?.types
                    types?.let {list ->
                        walletPayModel?.walletPayItemData = list
                    }
                }

                override fun onFailure(e: Throwable) {}

                override fun onStart() {}
            })
    }

    /**
     * Both listeners are bound to this activity's lifecycle and react the same way: close the
     * screen, then repost rechargeResultCode on "LiveRecharge" only if it is non-empty.
     */
    private fun observePaymentEvents() {
        LiveEventBus.get("WXPaySucceed", String::class.java).observe(this, {
            finish()
            if (rechargeResultCode.isNullOrEmpty().not()) {
                LiveEventBus.get<String?>("LiveRecharge").postOrderly(rechargeResultCode)
            }
        })
        LiveEventBus.get("ZFBPaySucceed", String::class.java).observe(this, {
            finish()
            if (rechargeResultCode.isNullOrEmpty().not()) {
                LiveEventBus.get<String?>("LiveRecharge").postOrderly(rechargeResultCode)
            }
        })
    }

    /**
     * Fires a single time: the first tick comes after 500 ms, when composition has had time to
     * assign balanceNotModel, and the subscriber then disposes itself.
     */
    private fun startPolling() {
        disposable = Observable.interval(
            500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val bean = intent.getSerializableExtra("RechargeConfigBean") as? RechargeConfigBean
                rechargeResultCode = intent.getStringExtra("rechargeResultCode")

                (bean?.rechargeList as? ArrayList<RechargeConfig>)?.apply {
                    balanceNotModel?.balanceNotPriceItemData = this
                    // Preselects the first entry flagged default; with defaults [0, 1, 0] index 1
                    // is chosen, and with none the selection is left unchanged.
                    val defaultSelected = indexOfFirst { it.default == 1 }
                    if (defaultSelected != -1) {
                        balanceNotModel?.priceSelectNum = defaultSelected
                    }
                }

                disposable?.dispose()
                disposable = null
            }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Orientation is left unspecified only on API level 26; every other level locks the screen
        // to portrait.
        requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }


        setContent {
            // These assignments fill the nullable fields that the callbacks and the timer read.
            balanceNotModel = viewModel<BalanceNotModel>()
            walletPayModel = viewModel<WalletPayModel>()

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally, // Center children horizontally
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(R.color.app_white))
            ) {
                showBalanceNotView(onCloseClick = {
                    finish()
                }, onPriceItemClick = { index, item ->
                    balanceNotModel?.priceSelectNum = index
                    balanceNotModel?.priceSelectLine = item
                }, onPayAgreementClick = {
                    val intent = Intent(this@BalanceNotActivity, WebBrowserActivity::class.java)
                    intent.putExtra("url", "https://m.company.example/agreement/recharge_agreement.html")
                    startActivity(intent)
                }, onPayClick = { index ->
                    when {
                        // -1 means no amount is selected, so the user is asked to pick one before
                        // any order is made.
                        balanceNotModel?.priceSelectNum == -1 -> ToastUtils.showShortToast(getString(R.string.select_pay_num))
                        else -> {
                            // An out-of-range selection gives null from getOrNull, and then
                            // nothing happens; an item without diamonds_price is skipped too.
                            balanceNotModel?.balanceNotPriceItemData?.getOrNull(balanceNotModel?.priceSelectNum ?: 0)?.let {
                                it.diamonds_price?.let { price ->
                                    createOrder(price.toInt(), it.num) { orderId ->

                                        if(walletPayModel?.walletPayItemData?.get(index)?.pay_type?.contains("ali") == true) {
                                            // Any pay_type containing "ali" goes to Alipay; every
                                            // other type, or a missing one, goes to WeChat Pay.
                                            PayUtils.getInstance().alipay(this@BalanceNotActivity, orderId)
                                        } else {
                                            PayUtils.getInstance().wechatPay(this@BalanceNotActivity, orderId)
                                        }
                                    }
                                }
                            }
                        }
                    }



                })
            }
        }

        // Data loading and event listening start after setContent, while the view models are still
        // assigned later by composition.
        startPolling()
        loadRechargeTypes()
        observePaymentEvents()

        userId = intent.getIntExtra("userId", userId)


    }


    companion object {
        /**
         * Overload that also passes a result code, which is forwarded on "LiveRecharge" once
         * payment succeeds; a null userId is sent as 0.
         */
        fun start(context: Context, userId: Int?, rechargeConfigBean: RechargeConfigBean, rechargeResultCode: String) {
            Intent(context, BalanceNotActivity::class.java).apply {
                putExtra("RechargeConfigBean", rechargeConfigBean)
                putExtra("rechargeResultCode", rechargeResultCode)
                putExtra("userId", userId ?: 0)
            }.also { context.startActivity(it) }
        }

        /**
         * Without a result code, a successful payment only closes the screen.
         */
        fun start(context: Context, userId: Int?, rechargeConfigBean: RechargeConfigBean) {
            Intent(context, BalanceNotActivity::class.java).apply {
                putExtra("RechargeConfigBean", rechargeConfigBean)
                putExtra("userId", userId ?: 0)
            }.also { context.startActivity(it) }
        }




    }
}
