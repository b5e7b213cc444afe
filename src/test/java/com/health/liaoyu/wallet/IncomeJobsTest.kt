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
import com.health.liaoyu.new_liaoyu.activity.InitWebViewActivity
import com.health.liaoyu.new_liaoyu.compose.consultant.AddBankCardActivity
import com.health.liaoyu.new_liaoyu.compose.consultant.ConsultantSaveDataActivity
import com.health.liaoyu.new_liaoyu.compose.setting.ComSettingActivity
import android.content.Intent
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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

    private fun dialogView(activity: FragmentActivity, id: Int): View {
        var view: View? = null
        waitUntil("a dialog with ${activity.resources.getResourceEntryName(id)}") {
            view = activity.supportFragmentManager.fragments.mapNotNull { it.view?.findViewById<View>(id) }.firstOrNull()
            view != null
        }
        return view!!
    }

    /**
     * J32: from settings a consultant opens the consultant data page, signs the updated settlement
     * contract, adds a bank card (confirmed by an SMS code) and deletes it again.
     */
    @Test
    fun j32_aConsultantSignsTheSettlementContractAndAddsAndDeletesABankCard() {
        val phone = "13900000001"
        signIn(phone)
        val settings = launch(ComSettingActivity::class.java, Intent().putExtra("isCounselor", true))
        waitUntil("the settings list") { Screens.composeTexts(settings).contains("咨询师资料") }
        Screens.clickText(settings, "咨询师资料")
        var next: Intent? = null
        waitUntil("the consultant data page") { next = nextStarted(); next != null }
        val page = open(ConsultantSaveDataActivity::class.java, next!!)
        val data = page.get()

        // The settlement contract has not been signed yet: the page asks for it and opens the contract.
        dialogView(data, R.id.confirm_dialog_content_sure).performClick()
        waitUntil("the contract page") { next = nextStarted(); next != null }
        assertEquals(InitWebViewActivity::class.java.name, next!!.component?.className)
        assertTrue(next!!.getStringExtra("url")!!.endsWith("settlement/yzh_sign/page"))
        assertEquals(1, GsonApiHolder().service.chatSignStatus().blockingFirst().yzh_sign)

        waitUntil("the add card button") { Screens.composeTexts(data).contains("添加银行卡") }
        Screens.clickText(data, "添加银行卡")
        waitUntil("the bank card form") { next = nextStarted(); next != null }
        val add = open(AddBankCardActivity::class.java, next!!).get()
        Screens.clickText(add, "icon")
        val banks = dialogView(add, R.id.bank_list_rc) as RecyclerView
        waitUntil("the bank list") { banks.childCount > 0 }
        (0 until banks.childCount).map { banks.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.bank_name_tv).text == "招商银行" }.performClick()
        settle()
        Screens.typeInto(add, 0, "6214000011112222")
        Screens.typeInto(add, 1, phone)
        Screens.typeInto(add, 2, "王二")
        Screens.typeInto(add, 3, "110101199001011234")
        Screens.clickText(add, "提交")
        dialogView(add, R.id.get_auth_code_tv).performClick()
        waitUntil("the SMS code") { backend.lastCode(phone) != null }
        settle()
        (dialogView(add, R.id.auth_code_et) as EditText).setText(backend.lastCode(phone))
        dialogView(add, R.id.auth_code_commit).performClick()
        waitUntil("the form to close") { add.isFinishing }

        // Back on the data page the card is listed; deleting it brings the add button back.
        page.pause().resume()
        waitUntil("the card") { Screens.composeTexts(data).containsAll(listOf("王二", "招商银行")) }
        Screens.clickText(data, "bank_edit")
        waitUntil("the card removed") { Screens.composeTexts(data).contains("添加银行卡") }
        assertNull(GsonApiHolder().service.bankList().blockingFirst().item)
    }
}
