package com.health.liaoyu.wallet

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.app.ui.activity.recharge.MasterIncomActivity
import com.health.liaoyu.core.Screens
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.bean.VoiceChannelBody
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import org.junit.Assert.assertEquals
import org.junit.Test

/** The consultant's side of the wallet: income, bank card, consultant data, taking calls. */
class IncomeJobsTest : WalletAppTest() {

    /** J31: a paid call shows in the income the consultant opens from the home tab's income button. */
    @Test
    fun j31_aPaidCallShowsInTheConsultantsIncome() {
        // A user tops up and calls consultant A (1001, 1 coin a minute) for a minute.
        signIn("13800000021")
        val service = GsonApiHolder().service
        backend.markPaid(service.createOrder(600).blockingFirst().order_id)
        val channel = service.postVoiceChannel(VoiceChannelBody("1001", "0", "")).blockingFirst().channel!!
        service.postVoiceAccept(channel).blockingFirst()
        service.disconnect(channel, 0).blockingFirst()

        signIn("13900000000")
        val main = launch(AppMainActivity::class.java)
        waitUntil("the consultant's income button") { main.findViewById<View>(R.id.menu_footer_image)?.isShown == true }
        main.findViewById<View>(R.id.menu_footer_image).performClick()
        val income = followNext("the income screen") as MasterIncomActivity
        val list = income.findViewById<RecyclerView>(R.id.ircyv_income_detail)
        waitUntil("the income row") { list.findViewById<TextView>(R.id.income_amount) != null }
        assertEquals("+1.00", list.findViewById<TextView>(R.id.income_amount).text.toString())
        assertEquals("1.00", income.findViewById<TextView>(R.id.tv_income).text.toString())
        assertEquals("共1笔，已结算1笔", income.findViewById<TextView>(R.id.tv_income_count).text.toString())
    }
}
