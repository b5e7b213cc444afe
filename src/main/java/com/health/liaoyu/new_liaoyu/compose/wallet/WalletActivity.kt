/*
 * Builds a wallet top-up screen in Compose and keeps two view models filled from the network.
 * Balance, price options and pay methods are fetched on every resume and after a payment-success
 * event, and the views read them from WalletModel and WalletPayModel. When a pay method is tapped,
 * the selected option's price creates an order, and the returned order id goes to Alipay or WeChat
 * Pay, chosen by that method's pay_type.
 */
package com.health.liaoyu.new_liaoyu.compose.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.health.liaoyu.R
import com.health.liaoyu.app.WebBrowserActivity
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.activity.wallet.WalletDetailsActivity
import com.health.liaoyu.new_liaoyu.bean.OrderBean
import com.health.liaoyu.new_liaoyu.compose.wallet.view.showBottomTips
import com.health.liaoyu.new_liaoyu.compose.wallet.view.WalletPayView
import com.health.liaoyu.new_liaoyu.compose.wallet.view.WalletPriceView
import com.health.liaoyu.new_liaoyu.compose.wallet.view.WalletPrivacyView
import com.health.liaoyu.new_liaoyu.compose.wallet.view.WalletView
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletModel
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletPayBean
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletPayModel
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletPriceBean
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletValueBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.PayUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus

class WalletActivity : BaseActivity() {

    /**
     * Assigned inside setContent, so it is null until the first composition; the ?. calls in the
     * request callbacks store nothing while it is null.
     */
    private var walletModel: WalletModel? = null
    private var walletPayModel: WalletPayModel? = null

    /**
     * Creates an order for the given price and hands its order_id to the callback only when the
     * response body is non-null; a null body shows the order-error toast instead.
     */
    private fun requestOrder(price: Int, orderId: (orderId: Int) -> Unit) {
        GsonApiHolder().service.createOrder(price).compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this@WalletActivity))
            .subscribe(object : BaseObserver<OrderBean?>() {

                override fun onSuccess(bean: OrderBean?) {
                    if (bean != null) {
                        orderId(bean.order_id)
                    } else {
                        ToastUtils.showShortToast(getString(R.string.order_error))
                    }
                }

                // Nothing is done on failure, so the order callback is never invoked and no
                // payment starts.
                override fun onFailure(e: Throwable) {}
                override fun onStart() {}
            })
    }

    /**
     * Loads the "recharge" pay configuration; the pay method list is replaced only when types is
     * non-null, otherwise the previous list stays.
     */
    private fun requestPayTypes() {
        GsonApiHolder().service.getWalletPayConfig("recharge").compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this@WalletActivity))
            .subscribe(object : BaseObserver<WalletPayBean?>() {
                override fun onSuccess(walletPayBean: WalletPayBean?) {
                    if (walletPayBean != null) {
                        val walletPayItem = walletPayBean.types
                        if (walletPayItem != null) {
                            walletPayModel?.walletPayItemData = walletPayItem
                        }
                    }
                }

                override fun onStart() {}

                override fun onFailure(e: Throwable) {}
            })
    }

    /**
     * Refreshes tips, top notice and price options together; null notes and top_notice fall back
     * to an empty list and an empty string.
     */
    private fun requestPriceList() {
        GsonApiHolder().service.getWalletPrice().compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this@WalletActivity))
            .subscribe(object : BaseObserver<WalletPriceBean?>() {
                override fun onSuccess(bean: WalletPriceBean?) {
                    if (bean != null) {
                        walletModel?.walletBottomTipsData = bean.notes ?: ArrayList()
                        walletModel?.topNotice = bean.top_notice ?: ""
                        val walletPriceItem = bean.skus
                        if (walletPriceItem != null) {
                            walletModel?.walletPriceItemData = walletPriceItem
                            // Preselects the option whose diamonds equals default_diamond, e.g.
                            // diamonds [60, 300, 680] with default 300 gives index 1; with no
                            // match the earlier selection is left as it was.
                            val indexOfFirst =
                                walletPriceItem.indexOfFirst { it.diamonds == bean.default_diamond }
                            if (indexOfFirst != -1) {
                                walletModel?.priceSelectNum = indexOfFirst
                            }
                        }
                    }
                }

                override fun onStart() {}

                override fun onFailure(e: Throwable) {}
            })
    }

    /**
     * Loads the balance and stores it divided by 100, so 1250 becomes 12.5; a null balance leaves
     * the stored value unchanged.
     */
    private fun requestBalance() {
        GsonApiHolder().service.getWalletMoney().compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this@WalletActivity))
            .subscribe(object : BaseObserver<WalletValueBean?>() {
                override fun onSuccess(bean: WalletValueBean?) {
                    if (bean != null) {
                        val blanceNum = bean.balance
                        if (blanceNum != null) {
                            walletModel?.balance = blanceNum.toFloat() / 100
                        }
                    }
                }

                override fun onStart() {}
                override fun onFailure(e: Throwable) {}
            })
    }

    companion object {
        /**
         * Launches this screen from any Context.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, WalletActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // viewModel() returns the same activity-scoped instances on every recomposition, so
            // reassigning these fields here keeps pointing at the same models.
            walletModel = viewModel()
            walletPayModel = viewModel()
            val scrollState = rememberScrollState()
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.backgroundColor))
                    .verticalScroll(scrollState)
            ) {
                WalletView(
                    this@WalletActivity,
                    { finish() },
                    { WalletDetailsActivity.start(this@WalletActivity) })
                // The callback records both the chosen option's index and its second value in
                // WalletModel, which the pay handler reads later.
                WalletPriceView(4) { i, s ->
                    walletModel?.priceSelectNum = i
                    walletModel?.priceSelectLine = s
                }
                WalletPrivacyView { //进入充值协议
                    // The agreement page is opened in WebBrowserActivity by passing its address
                    // under the "url" extra.
                    val intent = Intent(this@WalletActivity, WebBrowserActivity::class.java)
                    intent.putExtra(
                        "url",
                        "https://m.wallet.example/agreement/recharge_agreement.html"
                    )
                    startActivity(intent)
                }
                // Runs when a pay method is tapped; payTypeIndex indexes walletPayItemData.
                WalletPayView(
                    Modifier.padding(horizontal = 20.dp, vertical = 0.dp),
                ) { payTypeIndex ->
                    if (walletModel?.priceSelectNum == -1) {
                        ToastUtils.showShortToast(getString(R.string.select_pay_num))
                        return@WalletPayView
                    }
                    // Takes the price of the selected option; if the model, list or price is null,
                    // nothing happens and no order is created.
                    walletModel?.walletPriceItemData?.get(walletModel?.priceSelectNum ?: return@WalletPayView)?.price?.run {
                        requestOrder(this) {
                            // Any pay_type containing "ali", such as "alipay", goes to Alipay;
                            // every other value, and a missing list, entry or pay_type, falls
                            // through to WeChat Pay.
                            val isAliPay =
                                walletPayModel?.walletPayItemData?.get(payTypeIndex)?.pay_type?.contains("ali") == true
                            if (isAliPay) {
                                PayUtils.getInstance().alipay(this@WalletActivity, it)
                            } else {
                                PayUtils.getInstance().wechatPay(this@WalletActivity, it)
                            }
                        }
                    }
                }
                showBottomTips(this@WalletActivity)
            }
        }
        // Both payment-success events trigger the same three reloads, so the new balance and lists
        // appear without leaving the screen; the observers follow this activity's lifecycle.
        LiveEventBus.get("WXPaySucceed", String::class.java)
            .observe(this@WalletActivity) {
                requestBalance()
                requestPriceList()
                requestPayTypes()
            }
        LiveEventBus.get("ZFBPaySucceed", String::class.java)
            .observe(this@WalletActivity) {
                requestBalance()
                requestPriceList()
                requestPayTypes()
            }
    }


    /**
     * Reloading on each resume also refreshes the data after returning from the details or
     * agreement screens.
     */
    override fun onResume() {
        super.onResume()
        requestBalance()
        requestPriceList()
        requestPayTypes()
    }


}
