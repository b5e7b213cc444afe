package com.health.liaoyu.ask

import account.LoginHandler
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.health.liaoyu.InterlocutionPayDialogActivity
import com.health.liaoyu.MyApplication
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.fragment.HomeAnswerFragment
import com.health.liaoyu.backend.BackendStandIn
import com.health.liaoyu.core.AppUnderTest
import com.health.liaoyu.core.Screens
import com.health.liaoyu.entity.ForumEntity
import com.health.liaoyu.service.PostForumService
import com.health.liaoyu.new_liaoyu.activity.EvaluateTalentActivity
import com.health.liaoyu.app.MarkVoiceActivity
import com.health.liaoyu.app.ui.activity.history.AccompanyHistoryActivity
import com.health.liaoyu.new_liaoyu.compose.evaluation.EvaluationActivity
import com.health.liaoyu.new_liaoyu.activity.ask.AnswerDetailsActivity
import com.health.liaoyu.new_liaoyu.activity.ask.NewEmotionAskActivity
import com.health.liaoyu.new_liaoyu.activity.ask.NewMyAnswerHistoryActivity
import com.health.liaoyu.new_liaoyu.activity.user.MyVoiceHistoryListActivity
import com.health.liaoyu.new_liaoyu.activity.user.NewTalentDetailActivity
import com.health.liaoyu.new_liaoyu.activity.user.UserListActivity
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog
import com.health.liaoyu.new_liaoyu.view.dialog.CommitAnswerPriceDialog
import com.health.liaoyu.new_liaoyu.view.dialog.DeleteAnswerHistoryDialog
import com.health.liaoyu.testsupport.ShadowMMKV
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The ask jobs, each through the screen the program opens for it, against
 * the backend stand-in, signed in as a user through the backend's own code login.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class AskJobsTest {

    private lateinit var backend: BackendStandIn
    private var me = 0
    private var token = ""

    @Before
    fun signIn() {
        AppUnderTest.resetAppState()
        backend = BackendStandIn.start()
        System.setProperty("liaoyu.stagingUrl", backend.url())
        (RuntimeEnvironment.getApplication() as MyApplication).testUrl = true
        signInAs("13800000001")
    }

    /** Signs in by phone and SMS code through the app's API and keeps it, as the login screen does. */
    private fun signInAs(phone: String) {
        val service = GsonApiHolder().service
        val ticket = service.sendVerifyCode(phone, 5).blockingFirst().ticket
        val login = service.loginEase("86", phone, backend.lastCode(phone)!!, ticket!!).blockingFirst()
        me = login.uid
        token = login.token
        LoginHandler.saveLoginInfo(login) {}
    }

    @After
    fun stop() {
        Screens.closeOpened()
        System.clearProperty("liaoyu.stagingUrl")
        backend.stop()
    }

    // ------------------------------------------------------------------ jobs

    /** My question history lists what I asked, newest first. */
    @Test
    fun myQuestionHistoryListsMyQuestionsNewestFirst() {
        ask("第一个问题：最近和伴侣总是吵架怎么办")
        ask("第二个问题：工作压力大睡不着怎么办")

        val activity = launch(NewMyAnswerHistoryActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.emotion_ask_history_list)
        waitFor("history rows") { list.adapter?.itemCount == 2 }
        layout(activity)
        assertEquals(listOf("第二个问题：工作压力大睡不着怎么办", "第一个问题：最近和伴侣总是吵架怎么办"), rowTexts(list))
    }

    /** Deleting an unpaid question from my history takes its button off the home tab. */
    @Test
    fun deletingAnUnpaidQuestionTakesItsButtonOffTheHomeTab() {
        call("POST", "ask/order", "content" to "和同事相处总是很别扭该怎么办", "price" to "1000", "answer_number" to "1")
        pauseFrames()
        val home = Screens.open(AppMainActivity::class.java)
        val unpaid = home.get().findViewById<View>(R.id.image_one)
        waitFor("the unpaid question's button") { unpaid.isShown }
        home.pause()

        val history = launch(NewMyAnswerHistoryActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.emotion_ask_history_list)
        waitFor("the question") { list.adapter?.itemCount == 1 }
        // Managing the list turns the title's toggle into its cancel button.
        val toggle = history.findViewById<TextView>(R.id.id_mainTitleMenu)
        toggle.performClick()
        assertEquals("取消", toggle.text.toString())
        history.findViewById<View>(R.id.emotion_ask_history_all_select_img).performClick()
        history.findViewById<View>(R.id.emotion_ask_history_delete).performClick()
        val fm = history.supportFragmentManager
        Screens.waitUntil("the confirmation") { fm.fragments.any { it is DeleteAnswerHistoryDialog && it.view != null } }
        fm.fragments.first { it is DeleteAnswerHistoryDialog }.requireView().findViewById<View>(R.id.answer_history_delete_bt).performClick()
        waitFor("the question deleted") { list.adapter?.itemCount == 0 }

        home.resume()
        waitFor("the button gone") { !unpaid.isShown }
    }

    /**
     * A typed question goes out as an order at the chosen price (listed in yuan as charged) and stays unpaid
     * until paid: the home tab offers it, and its page says it is unpaid.
     */
    @Test
    fun askingAPaidQuestionPlacesAnUnpaidOrder() {
        val dialog = priceDialog(launch(NewEmotionAskActivity::class.java), "孩子青春期叛逆不听话，我该怎么和他沟通")
        firstPrice(dialog, "10")
        dialog.findViewById<View>(R.id.commit_answer_price_weixin).performClick()
        waitFor("order") { backend.lastOrderId() != 0 }

        val order = backend.lastOrderId()
        assertEquals("订单未支付", call("GET", "order/status?order_id=$order").get("msg").asString)
        pauseFrames()
        val main = launch(AppMainActivity::class.java)
        val unpaid = main.findViewById<View>(R.id.image_one)
        waitFor("the unpaid question's button") { unpaid.isShown }
        unpaid.performClick()
        val page = launch(AnswerDetailsActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        waitFor("the question's state") { page.findViewById<TextView>(R.id.ask_answer_no_data_2).text.toString() == "问题未支付或已停止解答" }
        assertEquals("10", page.findViewById<TextView>(R.id.ask_answer_diamond_number).text.toString())
        backend.markPaid(order)
        assertEquals("支付成功", call("GET", "order/status?order_id=$order").get("msg").asString)
    }

    /** A coupon the operator gave is offered at its price; it makes the question without a payment, once. */
    @Test
    fun aGivenCouponMakesAQuestionWithoutPayment() {
        backend.giveCoupon(me, 1000)
        val activity = launch(NewEmotionAskActivity::class.java)
        val dialog = priceDialog(activity, "和伴侣沟通总是不在一个频道怎么办")
        firstPrice(dialog, "0").performClick()
        layout(dialog)
        dialog.findViewById<View>(R.id.commit_answer_free_price).performClick()
        waitFor("the question made") { activity.isFinishing }
        val info = shadowOf(activity).nextStartedActivity.getStringExtra("url")!!
        assertEquals(0, backend.lastOrderId())
        // Paid, so being answered; the coupon is used up: a second question is offered that price in full.
        assertEquals(0, call("GET", "ask/askInfo/${info.substringAfter("ask_id=")}").getAsJsonObject("item").get("ask_status").asInt)
        firstPrice(priceDialog(launch(NewEmotionAskActivity::class.java), "和伴侣沟通总是不在一个频道怎么办"), "10")
    }

    /**
     * A question shows its consultant's answer; opening the voice answer fetches it. Answered
     * as paid for, it offers to ask more consultants, which orders the same question again, unpaid.
     */
    @Test
    fun aQuestionShowsItsAnswersAndOpensAVoiceAnswer() {
        val askId = ask("异地恋两年了，对方最近很冷淡怎么办")
        backend.addAnswer(askId, 1001, 60)

        val activity = launch(AnswerDetailsActivity::class.java, Intent().putExtra("ask_id", askId))
        waitFor("question") { activity.findViewById<TextView>(R.id.ask_answer_content).text.isNotEmpty() }
        assertEquals("异地恋两年了，对方最近很冷淡怎么办", activity.findViewById<TextView>(R.id.ask_answer_content).text.toString())
        val row = waitForRow(activity, R.id.ask_answer_item_name)
        assertEquals("咨询师A", row.findViewById<TextView>(R.id.ask_answer_item_name).text.toString())

        row.findViewById<View>(R.id.ask_answer_item_voice).performClick()
        waitFor("voice answer fetched") {
            call("GET", "ask/comment/list?ask_id=$askId").getAsJsonArray("items")[0].asJsonObject
                .getAsJsonObject("audio").get("cnt_view").asInt == 1
        }

        assertEquals("解答完成", activity.findViewById<TextView>(R.id.ask_answer_number).text.toString())
        val again = activity.findViewById<View>(R.id.ask_answer_consult)
        assertEquals(View.VISIBLE, again.visibility)
        val paid = backend.lastOrderId()
        again.performClick()
        idle()
        activity.supportFragmentManager.fragments.filterIsInstance<CommitAnswerPriceDialog>().single()
            .requireView().findViewById<View>(R.id.commit_answer_price_weixin).performClick()
        waitFor("the new order") { backend.lastOrderId() != paid }
        assertEquals("订单未支付", call("GET", "order/status?order_id=${backend.lastOrderId()}").get("msg").asString)
    }

    /**
     * The rating screen a played answer opens sends the stars and a picked tag; the answer then
     * shows as rated, with the tag.
     */
    @Test
    fun ratingAConsultantAfterTheirAnswer() {
        val askId = ask("和父母观念不合总是争吵怎么办")
        val answerId = backend.addAnswer(askId, 1002, 30)
        // The extras AnswerDetailsActivity hands over when the voice answer has played.
        val rate = launch(EvaluateTalentActivity::class.java, Intent().putExtra("voice_id", answerId)
            .putExtra("consultant_id", 1002).putExtra("voice_time", 30))

        // The stars show the tags of their kind once the tags have come.
        var tag: View? = null
        waitFor("the tags for four stars") {
            rate.findViewById<View>(R.id.evaluate_talent_start_4).performClick()
            layout(rate)
            tag = firstRow(rate.window.decorView, R.id.evaluate_talent_item_label)
            tag != null
        }
        tag!!.findViewById<View>(R.id.evaluate_talent_item_label).performClick()
        rate.findViewById<View>(R.id.emotion_ask_commit).performClick()
        waitFor("rating sent") { rate.isFinishing }
        assertTrue(ShadowToast.showedToast("评价成功"))
        assertEquals(4, call("GET", "user/mark/marking?user_id=1002").getAsJsonArray("items")[0].asJsonObject.get("star").asInt)

        val details = launch(AnswerDetailsActivity::class.java, Intent().putExtra("ask_id", askId))
        val row = waitForRow(details, R.id.ask_answer_item_evaluate)
        waitFor("rated answer") { row.findViewById<View>(R.id.ask_answer_item_evaluate).visibility == View.VISIBLE }
        assertEquals(true, row.findViewById<TextView>(R.id.ask_answer_item_evaluate).text.endsWith("#专业"))
    }

    /**
     * The rating screen the chat opens once a call has lasted two minutes sends
     * five stars; the app then invites the user to review it (EvaluationActivity).
     */
    @Test
    fun ratingAConnectedCallInvitesToReviewTheApp() {
        backend.markPaid(call("POST", "wallet/recharge", "amount" to "1000").get("order_id").asInt)
        val channel = call("POST", "chat/connect", "user_id" to "1001").get("channel").asString
        call("POST", "chat/$channel/connected")
        call("POST", "chat/$channel/disconnect")
        // The extras NewImChatActivity hands over when the call has ended.
        val rate = launch(MarkVoiceActivity::class.java, Intent().putExtra("avatar", "").putExtra("channel", channel)
            .putExtra("uid", "1001"))

        rate.findViewById<View>(R.id.mark_start_5).performClick()
        rate.findViewById<View>(R.id.btnCommit).performClick()
        waitFor("rating sent") { rate.isFinishing }
        assertEquals(EvaluationActivity::class.java.name, shadowOf(rate).nextStartedActivity?.component?.className)

        // 提交评价 shows the server's note and opens the app's store page.
        val review = launch(EvaluationActivity::class.java)
        waitFor("the review page") { Screens.composeTexts(review).contains("提交评价") }
        Screens.clickText(review, "提交评价")
        assertEquals("感谢你的5星评价！去应用商店给我们评个分吧",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals("market://details?id=com.health.liaoyu", shadowOf(review).nextStartedActivity?.dataString)
    }

    /**
     * A consultant's profile shows them with their chat and call buttons; following there
     * puts them on the home tab's following list. The call button opens the chat that calls them.
     */
    @Test
    fun followingFromAProfileShowsInMyFollowingList() {
        val caller = launch(Activity::class.java)
        NewTalentDetailActivity.startPage(caller, 1003, null)
        val profile = launch(NewTalentDetailActivity::class.java, shadowOf(caller).nextStartedActivity)
        waitFor("profile") { profile.findViewById<TextView>(R.id.talent_detail_edit_user_name).text.toString() == "咨询师C" }
        waitFor("the buttons") { profile.findViewById<View>(R.id.talent_detail_price).visibility == View.VISIBLE }
        assertEquals("聊一聊", profile.findViewById<TextView>(R.id.talent_detail_im).text.toString())
        assertEquals("3.0币/分钟", profile.findViewById<TextView>(R.id.talent_detail_price).text.toString())
        // Not in a call: no "连麦中" badge.
        assertEquals(View.GONE, profile.findViewById<View>(R.id.talent_voice_parent).visibility)
        profile.findViewById<View>(R.id.talent_detail_price).performClick()
        assertEquals("voiceaccompany", shadowOf(profile).nextStartedActivity.data?.host)

        profile.findViewById<View>(R.id.talent_detail_focus_parent).performClick()
        waitFor("followed") { call("GET", "user/following?uid=$me").getAsJsonArray("items").size() == 1 }

        val main = launch(AppMainActivity::class.java)
        waitFor("the home tab's following count") { main.findViewById<TextView>(R.id.title_three)?.text.toString() == "关注 1" }
        main.findViewById<View>(R.id.menu_footer_username).performClick()
        val following = launch(UserListActivity::class.java, shadowOf(main).nextStartedActivity)
        assertEquals("我的关注", following.findViewById<TextView>(R.id.fans_title).text.toString())
        val row = waitForRow(following, R.id.user_list_name)
        waitFor("name") { row.findViewById<TextView>(R.id.user_list_name).text.toString() == "咨询师C" }
        assertEquals("已关注", row.findViewById<TextView>(R.id.user_list_focus).text.toString())
    }

    /** A finished call with a consultant shows in my voice-call history. */
    @Test
    fun myVoiceCallHistoryShowsAFinishedCall() {
        val caller = launch(Activity::class.java)
        backend.markPaid(call("POST", "wallet/recharge", "amount" to "1000").get("order_id").asInt)
        val channel = call("POST", "chat/connect", "user_id" to "1003").get("channel").asString
        call("POST", "chat/$channel/unconnected")

        MyVoiceHistoryListActivity.start(caller, "test")
        val history = launch(MyVoiceHistoryListActivity::class.java, shadowOf(caller).nextStartedActivity)
        val row = waitForRow(history, R.id.my_voice_name)
        waitFor("the consultant's name") { row.findViewById<TextView>(R.id.my_voice_name).text.toString() == "咨询师C" }
        // Call again: the consultant still takes calls.
        row.findViewById<View>(R.id.my_voice_type).performClick()
        val again = shadowOf(history).nextStartedActivity
        assertEquals("voiceaccompany", again?.data?.host)
        assertEquals(true, again?.dataString?.contains("ly1003"))
    }

    /** The older (v1) call history lists a call with a consultant who has since stopped taking calls (no call button). */
    @Test
    fun theOlderCallHistoryListsACallWithAConsultantWhoStoppedTakingCalls() {
        backend.markPaid(call("POST", "wallet/recharge", "amount" to "1000").get("order_id").asInt)
        val channel = call("POST", "chat/connect", "user_id" to "1003").get("channel").asString
        call("POST", "chat/$channel/unconnected")
        val service = GsonApiHolder().service
        val ticket = service.sendVerifyCode("13900000002", 5).blockingFirst().ticket!!
        val consultant = service.loginEase("86", "13900000002", backend.lastCode("13900000002")!!, ticket).blockingFirst().token
        callAs(consultant, "PUT", "chat/set", "status" to "0")

        val history = launch(AccompanyHistoryActivity::class.java)
        val row = waitForRow(history, R.id.name)
        waitFor("the consultant's name") { row.findViewById<TextView>(R.id.name).text.toString() == "咨询师C" }
    }

    /** The ask tab shows the question feed; its ask button opens the question form. */
    @Test
    fun theAskTabShowsTheFeedAndOpensTheQuestionForm() {
        ask("工作压力大，晚上总是睡不着怎么办")
        val main = launch(AppMainActivity::class.java)
        // The second tab of the bottom bar is the ask tab.
        main.findViewById<ViewGroup>(R.id.container).getChildAt(1).performClick()
        var page: HomeAnswerFragment? = null
        waitFor("the ask tab") {
            page = main.supportFragmentManager.fragments.filterIsInstance<HomeAnswerFragment>().firstOrNull { it.view != null }
            page != null
        }
        val list = page!!.requireView().findViewById<RecyclerView>(R.id.title_layout)
        waitFor("the feed") { layout(main); texts(list).any { it.startsWith("工作压力大") } }
        // A question asked now shows once the tab refreshes, by the period the feed gives.
        ask("和室友的生活习惯不合，总是闹矛盾怎么办")
        waitFor("the new question") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            layout(main)
            texts(list).any { it.startsWith("和室友") }
        }
        // 测一测: a self-test opens its page.
        val test = page!!.requireView().findViewById<View>(R.id.row1)
        waitFor("the self-tests") { test.isShown }
        test.performClick()
        assertEquals(true, URL(shadowOf(main).nextStartedActivity.dataString).readText().contains("情感测试"))

        page!!.requireView().findViewById<View>(R.id.earn_layout).performClick()
        assertEquals(NewEmotionAskActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    /** A consultant's grab on the home tab takes a pending paid question and opens its page. */
    @Test
    fun aConsultantGrabsAPendingQuestion() {
        val askId = ask("失恋后一直走不出来该怎么办")
        signInAs("13900000000")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE)
        val main = launch(AppMainActivity::class.java)
        var row: View? = null
        waitFor("the home tab's grab row") {
            row = main.findViewById(R.id.lower_row)
            row != null && row!!.isShown
        }
        // The row grabs only once the profile says this user is a consultant.
        waitFor("the grab") {
            row!!.performClick()
            idle()
            ShadowToast.showedToast("抢题成功")
        }
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: shadowOf(main).nextStartedActivity
        // The answer page opens by the server's uri, through the manifest's intent filter.
        val target = opened.component?.className
            ?: RuntimeEnvironment.getApplication().packageManager.resolveActivity(opened, 0)?.activityInfo?.name
        assertEquals(AnswerDetailsActivity::class.java.name, target)
        assertEquals(true, opened.dataString?.contains(askId))
        assertEquals("暂无可抢的问题", call("POST", "ask/rush").get("msg").asString)
        // Taken but not answered yet: still being answered.
        assertEquals(0, call("GET", "ask/askInfo/$askId").getAsJsonObject("item").get("ask_status").asInt)
    }

    // ------------------------------------------------------------------ rules and error paths

    /** A consultant who stops taking calls: back on their profile, the call price no longer shows. */
    @Test
    fun aReloadedProfileDropsACallPriceTheConsultantTookOff() {
        val caller = launch(Activity::class.java)
        NewTalentDetailActivity.startPage(caller, 1003, null)
        val screen = Screens.open(NewTalentDetailActivity::class.java, shadowOf(caller).nextStartedActivity)
        val price = screen.get().findViewById<View>(R.id.talent_detail_price)
        waitFor("the call price") { price.visibility == View.VISIBLE }
        val service = GsonApiHolder().service
        val ticket = service.sendVerifyCode("13900000002", 5).blockingFirst().ticket!!
        val consultant = service.loginEase("86", "13900000002", backend.lastCode("13900000002")!!, ticket).blockingFirst().token
        callAs(consultant, "PUT", "chat/set", "status" to "0")
        screen.pause().resume()
        waitFor("the price to go") { price.visibility != View.VISIBLE }
    }

    /** Unfollowing from the following list asks first, then ends the follow on the server; following there again renews it. */
    @Test
    fun unfollowingFromTheListAsksThenEndsTheFollow() {
        call("POST", "user/following/1002")
        val caller = launch(Activity::class.java)
        UserListActivity.start(caller, me, "我的关注", false, null)
        val following = launch(UserListActivity::class.java, shadowOf(caller).nextStartedActivity)
        val row = waitForRow(following, R.id.user_list_focus)
        val button = row.findViewById<TextView>(R.id.user_list_focus)
        assertEquals("已关注", button.text.toString())

        button.performClick()
        idle()
        val dialog = following.supportFragmentManager.fragments.filterIsInstance<BaseTitleDialog>().single()
        dialog.requireView().findViewById<View>(R.id.base_dialog_confirm).performClick()
        waitFor("unfollowed") { call("GET", "user/following?uid=$me").getAsJsonArray("items").size() == 0 }
        waitFor("the row's label") { layout(following); button.text.toString() == "关   注" }

        button.performClick()
        waitFor("followed again") { call("GET", "user/following?uid=$me").getAsJsonArray("items").size() == 1 }
    }

    /** A question shorter than ten characters (spaces trimmed) is refused before any price or order. */
    @Test
    fun aTooShortQuestionIsRefusedBeforeAnyOrder() {
        val activity = launch(NewEmotionAskActivity::class.java)
        activity.findViewById<EditText>(R.id.emotion_ask_edit).setText("   太短的问题   ")
        idle()
        activity.findViewById<View>(R.id.emotion_ask_commit).performClick()
        idle()
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.emotion_ask_edit_error)))
        assertEquals(0, activity.supportFragmentManager.fragments.filterIsInstance<CommitAnswerPriceDialog>().size)
        assertEquals(0, backend.lastOrderId())
    }

    /**
     * The older question form opens the pay dialog with its question and no order (as TarotAskActivity does);
     * picking a pay channel hands the question to the posting service, whose answer carries the order to pay.
     */
    @Test
    fun theOlderPayDialogPostsTheQuestionWhenAChannelIsPicked() {
        val question = ForumEntity().apply { type = 2; content = "最近和伴侣总是吵架怎么办才好呢"; circleId = "1" }
        val dialog = launch(InterlocutionPayDialogActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            InterlocutionPayDialogActivity::class.java).putExtra("type", "tarot").putExtra("fromTarot", true).putExtra("ForumEntity", question))
        val channels = dialog.findViewById<android.widget.ListView>(R.id.ad_list)
        waitFor("the pay channels") { layout(dialog); channels.childCount == 2 }
        channels.getChildAt(0).performClick()

        val posting = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(PostForumService::class.java.name, posting?.component?.className)
        assertTrue(posting!!.getBooleanExtra("fromTarot", false))
        assertEquals("最近和伴侣总是吵架怎么办才好呢", (posting.getSerializableExtra("ForumEntity") as ForumEntity).content)
    }

    // ------------------------------------------------------------------ helpers

    /** Asks a question at the list's first price and pays its order, as the payment provider confirms it. */
    private fun ask(content: String): String {
        val order = call("POST", "ask/order", "content" to content, "price" to "1000", "answer_number" to "1")
        backend.markPaid(order.get("order_id").asInt)
        return order.get("ask_id").asString
    }

    private fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T = Screens.open(type, intent).get()

    /** Waits until a list row holding the given view shows, and returns that row. */
    private fun waitForRow(activity: Activity, viewId: Int): View {
        var row: View? = null
        waitFor("a row with ${activity.resources.getResourceEntryName(viewId)}") {
            layout(activity)
            row = firstRow(activity.window.decorView, viewId)
            row != null
        }
        return row!!
    }

    /** Types the question into the form and sends it; returns the price dialog it opens. */
    private fun priceDialog(form: NewEmotionAskActivity, content: String): View {
        form.findViewById<EditText>(R.id.emotion_ask_edit).setText(content)
        idle()
        form.findViewById<View>(R.id.emotion_ask_commit).performClick()
        idle()
        return form.supportFragmentManager.fragments.filterIsInstance<CommitAnswerPriceDialog>().single().requireView()
    }

    /** Waits until the price dialog's first price reads [price], and returns its row. */
    private fun firstPrice(dialog: View, price: String): View {
        var row: View? = null
        waitFor("the first price $price") {
            layout(dialog)
            row = firstRow(dialog, R.id.commit_answer_price_tv_1)
            row?.findViewById<TextView>(R.id.commit_answer_price_tv_1)?.text.toString() == price
        }
        return row!!
    }

    private fun firstRow(view: View, viewId: Int): View? {
        if (view is RecyclerView) {
            for (i in 0 until view.childCount) if (view.getChildAt(i).findViewById<View>(viewId) != null) return view.getChildAt(i)
        }
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) firstRow(view.getChildAt(i), viewId)?.let { return it }
        }
        return null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Frames only as the clock is moved on: the home tab's unpaid button pulses without end, each frame asking for the next. */
    private fun pauseFrames() = ShadowChoreographer.setPaused(true)

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    private fun layout(activity: Activity) = layout(activity.window.decorView)

    private fun layout(root: View) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        idle()
    }

    /** The texts of all TextViews in each shown row, joined, for the rows' first text. */
    private fun rowTexts(list: RecyclerView): List<String> =
        (0 until list.childCount).map { texts(list.getChildAt(it)).first { t -> t.length > 5 } }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun call(method: String, path: String, vararg form: Pair<String, String>) =
        callAs(token, method, path, *form)

    private fun callAs(auth: String, method: String, path: String, vararg form: Pair<String, String>) =
        (URL(backend.url() + path).openConnection() as HttpURLConnection).run {
            requestMethod = method
            setRequestProperty("LX-AUTH", auth)
            if (method != "GET") {
                doOutput = true
                setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                outputStream.use { out ->
                    out.write(form.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray())
                }
            }
            JsonParser.parseString(inputStream.bufferedReader().readText()).asJsonObject
        }
}
