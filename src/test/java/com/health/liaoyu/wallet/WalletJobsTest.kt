package com.health.liaoyu.wallet

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.activity.wallet.WalletDetailsActivity
import com.health.liaoyu.new_liaoyu.bean.RechargeConfigBean
import com.health.liaoyu.new_liaoyu.compose.wallet.BalanceNotActivity
import com.health.liaoyu.new_liaoyu.compose.wallet.WalletActivity
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.RechargeConfig
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The wallet jobs, from the screens the program opens, against the backend stand-in. */
class WalletJobsTest : WalletAppTest() {

    /** Balance and recharge; the order stays unpaid until the payment provider confirms it. */
    @Test
    fun rechargeCreatesAnUnpaidOrderAndThePaidOneShowsInTheBalance() {
        val uid = signIn("13800000001")
        val wallet = open(WalletActivity::class.java)
        val screen = wallet.get()
        waitUntil("recharge options") { texts(screen).contains("微信支付") && texts(screen).contains("30") }
        assertTrue(texts(screen).contains("我的钱包"))
        assertTrue(texts(screen).contains("¥30"))
        // A new account starts with a balance of 0.
        assertTrue(texts(screen).contains("0"))

        click(screen, "30")
        click(screen, "微信支付")
        waitUntil("an order") { backend.lastOrderId() != 0 }
        settle()
        // Creating the order alone must leave the balance untouched.
        assertEquals(0, backend.balance(uid))

        // The payment app confirms the order; back on the wallet the balance is read again.
        backend.markPaid(backend.lastOrderId())
        wallet.pause().resume()
        // Two "30" texts are needed: the chosen option and the refreshed balance, which
        // wallet/balance reports as 3000 hundredths.
        waitUntil("the new balance") { texts(screen).contains("30") && texts(screen).count { it == "30" } >= 2 }
        // 3000 hundredths is the price of the 30-coin option that was paid.
        assertEquals(3000, backend.balance(uid))
    }

    /** The paid recharge shows in the transaction list opened from the wallet's "明细". */
    @Test
    fun transactionHistoryListsThePaidRecharge() {
        signIn("13800000002")
        // The 600 order is created through the app's API client under the signed-in session and
        // paid at once, so the backend already holds a 充值 transaction when the wallet opens.
        backend.markPaid(GsonApiHolder().service.createOrder(600).blockingFirst().order_id)
        val wallet = open(WalletActivity::class.java).get()
        waitUntil("the wallet") { texts(wallet).contains("明细") }
        click(wallet, "明细")
        // Robolectric records a started activity without launching it, so the intent from
        // nextStarted is opened here by hand.
        val details = open(WalletDetailsActivity::class.java, nextStarted()!!).get()
        val list = details.findViewById<RecyclerView>(R.id.wallet_detail_rc)
        waitUntil("a transaction row") { list.childCount > 0 }
        val row = list.getChildAt(0)
        assertEquals("充值", row.findViewById<TextView>(R.id.wallet_detail_name).text.toString())
        // The row shows the 600-hundredths amount as 6.
        assertEquals("6", row.findViewById<TextView>(R.id.wallet_detail_price).text.toString())
    }

    /** The top-up sheet a call opens when the balance runs out orders the chosen amount, unpaid. */
    @Test
    fun topUpWhenTheBalanceRunsOutOrdersTheChosenAmount() {
        val uid = signIn("13800000003")
        // A config shaped like the one a call passes to the top-up sheet when the balance runs
        // out, with 10 and 30 coin options.
        val config = RechargeConfigBean(
            "余额不足，请充值",
            arrayListOf(
                RechargeConfig(1, 10, "", 10f, 0, 1000, 1000),
                RechargeConfig(0, 30, "", 30f, 0, 3000, 3000)
            )
        )
        val sheet = open(BalanceNotActivity::class.java,
            android.content.Intent().putExtra("RechargeConfigBean", config).putExtra("userId", 1001)).get()
        waitUntil("the amounts and pay types") { texts(sheet).contains("30") && texts(sheet).contains("支付宝") }
        click(sheet, "30")
        click(sheet, "支付宝")
        waitUntil("an order") { backend.lastOrderId() != 0 }
        settle()
        assertEquals(0, backend.balance(uid))
        // Placing an unpaid order must not close the sheet.
        assertTrue(!sheet.isFinishing)
    }
}
