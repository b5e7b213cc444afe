/*
 * Shows the wallet recharge screen as a scrolling Compose column and links its price and pay-type
 * selections to order creation. Two view models are obtained inside the composition and kept in
 * activity fields. They hold the balance, price list, selected price and pay types; three network
 * loaders fill them and the views read them. Paying needs a selected price: its price value is
 * sent to createOrder, and the returned order id goes to Alipay or WeChat Pay depending on the
 * chosen pay type. Pay-success events on the event bus re-run all three loaders.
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
import com.health.liaoyu.new_liaoyu.compose.wallet.view.WalletPrivacyView
import com.health.liaoyu.new_liaoyu.compose.wallet.view.WalletPriceView
import com.health.liaoyu.new_liaoyu.compose.wallet.view.WalletPayView
import com.health.liaoyu.new_liaoyu.compose.wallet.view.showBottomTips
import com.health.liaoyu.new_liaoyu.compose.wallet.view.WalletView
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletModel
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletPayBean
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletPayModel
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletPriceBean
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletValueBean
import com.health.liaoyu.new_liaoyu.net.ActivityLifecycleTransformer
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.ApiObserver
import com.health.liaoyu.new_liaoyu.utils.PayUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 钱包界面
 */
class ComWalletActivity : BaseActivity() {

    companion object {
        /**
         * Plain launcher with no extras, so every opening starts from the same empty state and
         * loads fresh data.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ComWalletActivity::class.java))
        }
    }

    /**
     * These fields are set from inside composition, so the asynchronous loaders write through safe
     * calls; a write is skipped while its field is still null.
     */
    private var walletModel: WalletModel? = null
    private var walletPayModel: WalletPayModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            walletModel = viewModel()
            walletPayModel = viewModel()
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(R.color.bg_gray))
                    .verticalScroll(rememberScrollState())
            ) {
                // 顶部标题栏
                WalletView(this@ComWalletActivity, { finish() }, { WalletDetailsActivity.start(this@ComWalletActivity) })
                // 金币部分
                WalletPriceView(4, { index, line ->
                    walletModel?.priceSelectNum = index
                    // A selection stores both the item index and its line, and the index is what
                    // the pay button later uses to look up the price.
                    walletModel?.priceSelectLine = line
                })
                // Opens the recharge agreement in the in-app browser, passing the address under
                // the "url" extra.
                WalletPrivacyView {
                    val intent = Intent(this@ComWalletActivity, WebBrowserActivity::class.java)
                    intent.putExtra("url", "https://m.wallet.example/agreement/recharge_agreement.html")
                    startActivity(intent)
                }
                // 支付部分
                WalletPayView(modifier = Modifier.padding(horizontal = 20.dp),
                    onPayClick = { index ->
                    if (walletModel?.priceSelectNum != -1) {
                        // A null model also passes the -1 check above, but the elvis here then
                        // returns from the click without paying. The item's price value, not its
                        // index, is what createOrder receives.
                        walletModel?.walletPriceItemData?.get(walletModel?.priceSelectNum ?: return@WalletPayView)?.price?.let { price ->
                            createOrder(price) { orderId ->
                                val isAli = walletPayModel?.walletPayItemData?.get(index)?.pay_type?.contains("ali") ?: false
                                if (isAli) PayUtils.getInstance().alipay(this@ComWalletActivity, orderId) else PayUtils.getInstance().wechatPay(this@ComWalletActivity, orderId)
                            }
                        }
                    } else ToastUtils.showToast(getString(R.string.select_pay_num))
                })
                showBottomTips(this@ComWalletActivity)
            }
        }

        // The three loads run independently, so their responses can arrive in any order.
        loadBalance();loadPrices();loadPayTypes()

        // 微信支付成功
        LiveEventBus.get("WXPaySucceed", String::class.java).observe(this) {
            // A successful WeChat payment refreshes balance, prices and pay types so the new
            // balance shows without reopening the screen.
            loadBalance();loadPrices();loadPayTypes()
        }
        // 支付宝支付成功
        LiveEventBus.get("ZFBPaySucceed", String::class.java).observe(this) {
            loadBalance();loadPrices();loadPayTypes()
        }

    }

    /**
     * Passes the order id to the callback only when both bean and order_id are non-null; otherwise
     * it shows the order error toast. Failures and completion are ignored here.
     */
    private class OrderSubscriber(private val callback: (Int) -> Unit, private val activity: ComWalletActivity) : ApiObserver<OrderBean?>() {
        override fun onSuccess(bean: OrderBean?) {
            if (bean?.order_id != null) callback.invoke(bean.order_id)
            else ToastUtils.showToast(activity.getString(R.string.order_error))
        }
        override fun onFailure(e: Throwable) {}; override fun onFinish() {}
    }
    /**
     * The skdId argument receives the selected item's price, and payment starts only from
     * OrderSubscriber's success path.
     */
    private fun createOrder(skdId: Int, callback: (Int) -> Unit) {
        ApiClient().api().createOrder(skdId)
            .compose(ActivityLifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().progressTransformer(this@ComWalletActivity)).subscribe(OrderSubscriber(callback, this@ComWalletActivity))
    }
    //    价格支付方式列表
    private fun loadPayTypes() {
        // The "recharge" argument selects which pay configuration is fetched.
        ApiClient().api().getWalletPayConfig("recharge")
            .compose(ActivityLifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().progressTransformer(this@ComWalletActivity))
            .subscribe(object : ApiObserver<WalletPayBean?>() {
                override fun onSuccess(bean: WalletPayBean?) {
                    // A null types list leaves the previously loaded pay types unchanged.
                    bean?.types?.let { walletPayItems ->
                        walletPayModel?.walletPayItemData = walletPayItems
                    }
                }

                // Failures are swallowed, so the screen keeps whatever pay types it already had.
                override fun onFailure(e1: Throwable) {
                }

                override fun onFinish() {

                }

            })
    }

    //    价格列表
    private fun loadPrices() {
        ApiClient().api().getWalletPrice().compose(ActivityLifecycleTransformer(this)).compose(ProgressUtils.getInstance().progressTransformer(this@ComWalletActivity))
            .subscribe(object : ApiObserver<WalletPriceBean?>() {
                override fun onSuccess(bean: WalletPriceBean?) {
                    bean?.let {
                        // Missing notes become an empty list and a missing top notice an empty
                        // string, so the views never see null.
                        walletModel?.walletBottomTipsData = it.notes ?: arrayListOf()
                        walletModel?.topNotice = it.top_notice ?: ""
                        it.skus?.let { skus ->
                            walletModel?.walletPriceItemData = skus
                            // Preselects the sku whose diamonds equals default_diamond; for
                            // example with diamonds 60, 300, 980 and default 300, index 1 becomes
                            // selected. With no match, indexOfFirst gives -1 and the current
                            // selection stays.
                            skus.indexOfFirst { item -> item?.diamonds == it.default_diamond }
                                .takeIf { it != -1 }?.let { walletModel?.priceSelectNum = it }
                            }
                    }
                }

                // Errors are ignored; prices and notes from an earlier load stay in the model.
                override fun onFailure(e1: Throwable) {
                }

                override fun onFinish() {
                }

            })
    }
    //    金额
    private fun loadBalance() {
        ApiClient().api().getWalletMoney().compose(ActivityLifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().progressTransformer(this@ComWalletActivity))
            .subscribe(object : ApiObserver<WalletValueBean?>() {
                override fun onSuccess(bean: WalletValueBean?) {
                    if (bean != null) {
                        bean.balance?.let {
                            // The server balance is divided by 100 before storing, so a balance of
                            // 500 shows as 5; a null balance leaves the old value.
                            walletModel?.balance = it / 100
                        }
                    }
                }

                // A failed balance request leaves the shown balance unchanged.
                override fun onFailure(e: Throwable) {
                }

                override fun onFinish() {
                }

            })
    }

}
