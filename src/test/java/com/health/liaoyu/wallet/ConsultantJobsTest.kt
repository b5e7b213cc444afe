/*
 * Checks that a gift to consultant 1001 passes through the gift sheet and the pay sheet. It must
 * reach the consultant's gift list only after the backend marks its order paid. The test opens the
 * gift activity with a LivePreEntity that carries the consultant id, opens the pay sheet from the
 * intent the send button starts, and pays with the wx_pay option. It marks the order paid through
 * the backend using the pay sheet's pay_orderId.
 */
package com.health.liaoyu.wallet

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.app.entity.LivePreEntity
import com.health.liaoyu.new_liaoyu.activity.PricePayActivity
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.old_live.liveGift.view.LiveGiftBottomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Gifts to a consultant. */
class ConsultantJobsTest : WalletAppTest() {
    private val consultant = 1001

    /** A gift from the profile's gift button is ordered, paid for on the pay sheet, and reaches the consultant. */
    @Test
    fun aGiftIsOrderedAndReachesTheConsultantOnlyOncePaid() {
        signIn("13800000011")
        // The consultant id travels in the entity's count field.
        val entity = LivePreEntity().apply { count = consultant }
        val gifts = open(LiveGiftBottomActivity::class.java,
            Intent().putExtra("position", "main").putExtra("liveEntity", entity)).get()
        waitUntil("the gift grid") { gifts.findViewById<android.view.ViewGroup>(R.id.vp_grid_view).childCount > 0 }
        gifts.findViewById<TextView>(R.id.tv_gift_do).performClick()
        var next: Intent? = null
        waitUntil("the pay sheet") { next = nextStarted(); next != null }
        val pay = open(PricePayActivity::class.java, next!!).get()
        // The gift sent by default is priced at 1.0 on the pay sheet.
        assertEquals("1.0", pay.findViewById<TextView>(R.id.pay_price_text).text.toString())
        pay.findViewById<LinearLayout>(R.id.wx_pay).performClick()
        settle()

        val service = GsonApiHolder().service
        // Before payment the consultant has no gifts; marking the order id paid must make exactly
        // one appear.
        assertTrue(service.getTalentGiftList(consultant, 0).blockingFirst().items.isEmpty())
        backend.markPaid(next!!.getIntExtra("pay_orderId", 0))
        assertEquals(1, service.getTalentGiftList(consultant, 0).blockingFirst().items.size)
    }
}
