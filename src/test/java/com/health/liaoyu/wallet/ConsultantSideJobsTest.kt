package com.health.liaoyu.wallet

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.app.ChooseDateActivity
import com.health.liaoyu.app.ui.activity.recharge.MasterIncomActivity
import com.health.liaoyu.core.Screens
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.activity.InitWebViewActivity
import com.health.liaoyu.new_liaoyu.bean.VoiceChannelBody
import com.health.liaoyu.new_liaoyu.compose.consultant.AddBankCardActivity
import com.health.liaoyu.new_liaoyu.compose.consultant.ConsultantSaveDataActivity
import com.health.liaoyu.new_liaoyu.compose.consultant.view.ExpertGoodFieldView
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.ConsultantContentBody
import com.health.liaoyu.new_liaoyu.compose.setting.ComSettingActivity
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.view.CustomWheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/** The consultant's side: income, settlement contract and bank card, consultant data, taking calls. */
class ConsultantSideJobsTest : WalletAppTest() {

    /** A user tops up and calls consultant A (1001, 1 coin a minute) for a minute. */
    private fun aPaidCallTo1001() {
        signIn("13800000021")
        val service = GsonApiHolder().service
        backend.markPaid(service.createOrder(600).blockingFirst().order_id)
        val channel = service.applyLiveVoice(VoiceChannelBody("1001", "0", "")).blockingFirst().channel!!
        service.joinChat(channel).blockingFirst()
        service.disconnect(channel, 0).blockingFirst()
    }

    /** The income's date filter: for a chosen month without income the screen says nothing was earned then. */
    @Test
    fun incomeFilteredToAnotherMonthShowsNothingEarnedThen() {
        aPaidCallTo1001()
        signIn("13900000000")
        val income = launch(MasterIncomActivity::class.java)
        val list = income.findViewById<RecyclerView>(R.id.ircyv_income_detail)
        waitUntil("today's income") { list.findViewById<TextView>(R.id.income_amount) != null }

        income.findViewById<View>(R.id.tv_action_right).performClick()
        val chooser = shadowOf(income).nextStartedActivityForResult
        val choose = open(ChooseDateActivity::class.java, chooser.intent).get()
        choose.findViewById<CustomWheelView>(R.id.wheel_year).setCurrentItem(2020 - 2018)
        choose.findViewById<CustomWheelView>(R.id.wheel_month).setCurrentItem(0)
        choose.findViewById<View>(R.id.btn_confirm).performClick()
        shadowOf(income).receiveResult(chooser.intent, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)
        waitUntil("the empty month") { income.findViewById<View>(R.id.tv_nothing).isShown }
        assertEquals("2020年1月收益明细", income.findViewById<TextView>(R.id.tv_nothing_date).text.toString())
        assertNull(list.findViewById<TextView>(R.id.income_amount))
    }

    /** A paid call shows in the income the consultant opens from the home tab's income button. */
    @Test
    fun aPaidCallShowsInTheConsultantsIncome() {
        aPaidCallTo1001()
        signIn("13900000000")
        val main = launch(AppMainActivity::class.java)
        waitUntil("the consultant's income button") { main.findViewById<View>(R.id.menu_footer_image)?.let { it.isShown && it.hasOnClickListeners() } == true }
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
     * From settings a consultant opens the consultant data page, signs the updated settlement
     * contract, adds a bank card (confirmed by an SMS code) and deletes it again.
     */
    @Test
    fun aConsultantSignsTheSettlementContractAndAddsAndDeletesABankCard() {
        val phone = "13900000001"
        signIn(phone)
        val settings = open(ComSettingActivity::class.java, Intent().putExtra("isCounselor", true)).get()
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
        assertEquals(1, GsonApiHolder().service.getSignStatus().blockingFirst().yzh_sign)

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
        (dialogView(add, R.id.auth_code_et) as EditText).setText(sentCode(phone))
        dialogView(add, R.id.auth_code_commit).performClick()
        waitUntil("the form to close") { add.isFinishing }

        // Back on the data page the card is listed; deleting it brings the add button back.
        page.pause().resume()
        waitUntil("the card") { Screens.composeTexts(data).containsAll(listOf("王二", "招商银行")) }
        Screens.clickText(data, "bank_edit")
        waitUntil("the card removed") { Screens.composeTexts(data).contains("添加银行卡") }
        assertNull(GsonApiHolder().service.getBankCarList().blockingFirst().item)
    }

    /**
     * A user opens the consultant page from settings, agrees to join, uploads the ID card
     * photos, records the voice intro again, edits the saved consultant data (the other photos
     * were uploaded earlier) and submits it; the user is a consultant then and the server holds
     * the photos and the recording.
     */
    @Test
    fun aUserJoinsAsConsultantUploadsIdPhotosAndSubmitsEditedConsultantData() {
        signIn("13800000031")
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES)
        val voice = backend.url() + "voice/intro.aac"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), ShadowMediaPlayer.MediaInfo(15_000, 0))
        val photo = backend.url() + "cover/me.png"
        GsonApiHolder().service.commitChatPersonalInfo(ConsultantContentBody("王小明", 1, 1990, 5, 20, "", "",
            "小明老师", "wx_xiaoming", "xm@example.com", voice, listOf(photo), "十年情感咨询经验，擅长倾听与陪伴。",
            "心理学硕士", "心理咨询中心咨询师", listOf("1"), listOf(photo), listOf(photo))).blockingFirst()

        val settings = launch(ComSettingActivity::class.java, Intent().putExtra("isCounselor", false))
        waitUntil("the settings list") { Screens.composeTexts(settings).contains("申请成为咨询师") }
        Screens.clickText(settings, "申请成为咨询师")
        val data = followNext("the consultant data page") as ConsultantSaveDataActivity
        dialogView(data, R.id.confirm_dialog_content_sure).performClick()
        waitUntil("the joined status") { GsonApiHolder().service.getSignStatus().blockingFirst().status == 1 }

        waitUntil("the saved data") { Screens.composeTexts(data).contains("心理学硕士") }
        val front = Screens.photo("front.png")
        for ((tile, shown) in listOf("上传身份证头像面" to "select_id_card_front", "上传身份证国徽面" to "select_id_card_back")) {
            Screens.pickImage(data, front) {
                Screens.clickText(data, tile)
                dialogView(data, R.id.select_image).performClick()
            }
            waitUntil("the uploaded photo") { Screens.composeTexts(data).contains(shown) }
        }
        // The saved intro's row gives its length as it plays, to its end.
        Screens.clickText(data, "play_video")
        waitUntil("the saved intro's length") { Screens.composeTexts(data).contains("00:01/00:15") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        // The intro recorded again: the microphone gives 12 s (ADTS AAC, 16 kHz: 188 frames of 1024 samples) into
        // the recorder's file; its row gives the length as it plays.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.BLUETOOTH_CONNECT,
            android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.POST_NOTIFICATIONS)
        Screens.clickText(data, "重新录制")
        Screens.clickText(data, "录音")
        waitUntil("recording") { data.audioRecorder?.isRecording == true }
        val clip = File(app.cacheDir, "nim_audio").listFiles()!!.single()
        val frame = intArrayOf(0xFF, 0xF1, 0x60, 0x40, 0x01, 0x1F, 0xFC, 0x00)
        clip.writeBytes(ByteArray(188 * 8) { frame[it % 8].toByte() })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        Screens.clickText(data, "停止")
        waitUntil("the recording's row") { Screens.composeTexts(data).contains("重新录制") }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.path), ShadowMediaPlayer.MediaInfo(12_000, 0))
        Screens.clickText(data, "play_video")
        waitUntil("the row's length") { Screens.composeTexts(data).contains("00:01/00:12") }
        Screens.typeInto(data, 4, "十年情感与婚姻咨询经验，擅长倾听。")
        Screens.clickText(data, "is Login")
        Screens.clickText(data, "提交")
        waitUntil("the page to close") { data.isFinishing }
        assertEquals("十年情感与婚姻咨询经验，擅长倾听。",
            GsonApiHolder().service.getChatPersonalInfo().blockingFirst().item!!.instruction)
        assertEquals(listOf("consultant"), GsonApiHolder().service.getUserProfile().blockingFirst().identities)
        val held = GsonApiHolder().service.getChatPersonalInfo().blockingFirst().item!!
        assertTrue(held.id_photo_front!!.startsWith(backend.url() + "files/"))
        assertTrue(java.net.URL(held.id_photo_back).readBytes().contentEquals(front.readBytes()))
        assertTrue(java.net.URL(held.audio_url).readBytes().contentEquals(clip.readBytes()))
    }

    /** The scrolling form's expert field section: its add icon opens the field picker, whose 确定 reports the field picked. */
    @Test
    fun theExpertFieldPickerReportsThePickedField() {
        val host = open(ComponentActivity::class.java).get()
        val picked = mutableListOf<String>()
        host.setContent { ExpertGoodFieldView(0) { picked += it } }
        Screens.clickBlank(host)
        Screens.clickText(host, "感情婚恋")
        Screens.clickText(host, "确定")
        assertEquals(listOf("感情婚恋"), picked)
    }

    /**
     * On the home tab a consultant who takes calls switches them off; the server stops offering
     * the consultant and the switch shows the new state.
     */
    @Test
    fun aConsultantSwitchesVoiceCallsOff() {
        signIn("13900000002")
        val main = launch(AppMainActivity::class.java)
        val label = main.findViewById<TextView>(R.id.title_one)
        val on = main.getColor(2131099726)
        waitUntil("the switch showing calls on") { label.currentTextColor == on }

        main.findViewById<View>(R.id.menu_footer_username_image).performClick()
        waitUntil("the switch showing calls off") { label.currentTextColor == main.getColor(2131099712) }
        assertTrue(ShadowToast.showedToast("已关闭接单"))
        assertEquals(0, kotlinx.coroutines.runBlocking { GsonApiHolder().service.fetchAnswerUserInfo() }.chat?.status?.toInt())
    }
}
