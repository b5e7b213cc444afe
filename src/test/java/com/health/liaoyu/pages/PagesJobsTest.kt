/*
 * Drives each page feature from the screen where the app opens it: a question's web page and its
 * JavaScript bridge, the ask tab's banner image viewer, a chat photo's full-screen preview, a
 * tapped MiPush message, and the test screen's recorder and voice service. Each test signs in,
 * launches the starting activity, clicks through views, and uses followNext to get the activity
 * that the click started. It then asserts on that activity's intent or views. Bridge calls go
 * through WebPage.fromPage, and Screens.settle runs between each call and the WebPage.reply that
 * reads its answer.
 */
package com.health.liaoyu.pages

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.app.WebBrowserActivity
import com.health.liaoyu.core.AppUnderTest
import com.health.liaoyu.core.Screens
import com.health.liaoyu.new_liaoyu.activity.ask.NewMyAnswerHistoryActivity
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerRequest
import com.health.liaoyu.new_liaoyu.compose.setting.AccountSettingActivity
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.activity.ImageBannerActivity
import com.health.liaoyu.new_liaoyu.activity.ImagePreViewActivity
import com.health.liaoyu.new_liaoyu.fragment.HomeAnswerFragment
import com.health.liaoyu.new_liaoyu.im.view.NewImChatImageView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import java.io.File
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity
import com.health.liaoyu.new_liaoyu.push.XiaoMiPushNimReceiver
import com.health.liaoyu.new_liaoyu.service.VoiceService
import com.health.liaoyu.new_liaoyu.test.TestActivity
import com.xiaomi.mipush.sdk.MiPushMessage
import com.youth.banner.Banner
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The page jobs, each from the place the program opens its screen. */
class PagesJobsTest : AppUnderTest() {

    @Test
    fun aQuestionOpensItsWebPageWhoseBridgeSetsTitleAndMenuAndOpensAnAppScreen() {
        // signIn returns the user id that getUser must report back to the page further down.
        val uid = signIn("13812345678")
        // The question is created through the same API service the app uses, then marked paid on
        // the test backend before the history screen opens.
        val ask = GsonApiHolder().service.askOrder(CommitAnswerRequest("最近和伴侣总是吵架怎么办才好呢", 1000)).blockingFirst()
        backend.markPaid(ask.order_id!!)
        val history = launch(NewMyAnswerHistoryActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.emotion_ask_history_list)
        // The list fills asynchronously, so the click waits until a first row exists.
        Screens.waitUntil("my question") { list.childCount > 0 }
        list.getChildAt(0).findViewById<View>(R.id.home_answer_item_parent).performClick()
        val page = followNext("the question's page") as WebBrowserActivity
        // The page's URL must end with the question's ask_id as its last query parameter.
        assertTrue(page.intent.getStringExtra("url")!!.endsWith("ask_id=${ask.ask_id}"))

        // The page asks who is signed in, names itself and adds a menu entry that opens a screen of the app.
        WebPage.fromPage { page.getUser("{}") }
        Screens.settle()
        // reply reads the script last loaded into the page's WebView, which must call getUserRet
        // with the signed-in uid under ret.
        assertEquals("$uid", WebPage.reply(page, "getUserRet").getJSONObject("ret").getString("uid"))
        // The page hands back the sign-in it holds and is told that the app took it.
        WebPage.fromPage { page.login("""{"params":{"uid":"$uid","tok":"${MMKVUtils.getUserToken()}"}}""") }
        Screens.settle()
        // errCode 0 in the loginRet answer is the accepted case.
        assertEquals(0, WebPage.reply(page, "loginRet").getInt("errCode"))
        WebPage.fromPage { page.setTitle("""{"params":{"title":"问题详情"}}""") }
        Screens.settle()
        assertEquals("问题详情", page.findViewById<TextView>(R.id.title).text.toString())
        // setMenu2 takes a list of label and uri entries; this uri uses the app's liaoyu scheme,
        // and tapping the entry must land on AccountSettingActivity.
        WebPage.fromPage { page.setMenu2("""{"params":[{"label":"账号设置","uri":"liaoyu://accountsetting"}]}""") }
        Screens.settle()
        val menu = page.findViewById<android.view.ViewGroup>(R.id.menuLayout)
        assertEquals(View.VISIBLE, menu.visibility)
        menu.getChildAt(0).performClick()
        assertTrue(followNext("the menu's screen") is AccountSettingActivity)
    }

    @Test
    fun anAskTabBannerOpensItsImagesFullScreenToPageThroughAndATapCloses() {
        signIn("13812345678")
        // The banner's target carries its images as URL-encoded JSON in the intent query
        // parameter: three URLs on the test backend, which is why the viewer must report a real
        // count of 3.
        val images = JSONObject().put("items", JSONArray(listOf("a", "b", "c").map { backend.url() + "cover/$it.png" }))
        backend.addBanner("ask", backend.url() + "cover/banner.png", "liaoyu://imagebanner?intent=" + URLEncoder.encode(images.toString(), "UTF-8"))
        val main = launch(AppMainActivity::class.java)
        // The second child of the bottom container opens the tab that holds HomeAnswerFragment.
        main.findViewById<ViewGroup>(R.id.container).getChildAt(1).performClick()
        var slide: View? = null
        Screens.waitUntil("the ask tab's banner") {
            // Lays the window out on every poll, so that views added since the last pass are
            // measured before the search for the banner's first slide.
            layout(main)
            val tab = main.supportFragmentManager.fragments.filterIsInstance<HomeAnswerFragment>().firstOrNull()?.view
            // The slide is the first ImageView inside the banner's ViewPager2, and it is taken
            // only while the banner is shown.
            slide = tab?.findViewById<Banner<*, *>>(R.id.banner)?.takeIf { it.isShown }?.viewPager2?.let { Screens.views(it).filterIsInstance<android.widget.ImageView>().firstOrNull() }
            slide != null
        }
        // Drains the activities started so far, so that the next started activity is the one the
        // slide click opens.
        while (nextStarted() != null) Unit
        slide!!.performClick()

        val viewer = followNext("the images") as ImageBannerActivity
        val banner = viewer.findViewById<Banner<*, *>>(R.id.image_banner)
        assertEquals(3, banner.realCount)
        // The starting index is read rather than assumed, because the right arrow must move it by
        // exactly one from wherever it starts.
        val first = banner.currentItem
        viewer.findViewById<View>(R.id.image_banner_right_iv).performClick()
        assertEquals(first + 1, banner.currentItem)
        // A tap on the viewer's parent view must finish it.
        viewer.findViewById<View>(R.id.image_banner_parent).performClick()
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun aPhotoSentInAChatOpensFullScreenWhenTapped() {
        signIn("13812345678")
        launch(AppMainActivity::class.java)
        // The image message can only be sent once the NIM client reports LOGINED after the main
        // screen starts.
        Screens.waitUntil("IM login") { NIMClient.getStatus() == StatusCode.LOGINED }
        // The photo's bytes play no part in the assertions; only its path, which the preview must
        // receive unchanged.
        val photo = File(app.cacheDir, "photo.png").apply { writeBytes(ByteArray(64)) }
        // The message goes to ly1001 as a P2P session, the same account the chat is opened with
        // next.
        NIMClient.getService(MsgService::class.java).sendMessage(MessageBuilder.createImageMessage("ly1001", SessionTypeEnum.P2P, photo, "photo.png"), false)
        while (nextStarted() != null) Unit
        NewImChatActivity.startChat(app, "ly1001", "")
        val chat = followNext("the chat")
        var shown: NewImChatImageView? = null
        Screens.waitUntil("the photo in the chat") {
            layout(chat)
            // The photo's view is searched across the whole decor view after each layout, taking
            // the first NewImChatImageView found.
            shown = Screens.views(chat.window.decorView).filterIsInstance<NewImChatImageView>().firstOrNull()
            shown != null
        }
        shown!!.performClick()

        val preview = followNext("the photo full screen") as ImagePreViewActivity
        assertEquals(photo.path, preview.intent.getStringExtra("path"))
        preview.findViewById<View>(R.id.image_preview_return_view).performClick()
        assertTrue(preview.isFinishing)
    }

    @Test
    fun aTappedXiaomiPushOpensTheChatItsUriNames() {
        signIn("13812345678")
        launch(AppMainActivity::class.java)
        while (nextStarted() != null) Unit
        // The push content is JSON whose uri names the chat screen and carries the accid as JSON
        // in its intent parameter; the receiver must pass ly1001 through to the chat's sessionId.
        val message = MiPushMessage().apply { content = """{"uri":"liaoyu://imchat?intent={\"accid\":\"ly1001\"}"}""" }
        // The explicit class sends the broadcast straight to the receiver, with the message under
        // the message extra.
        app.sendBroadcast(Intent().setClass(app, XiaoMiPushNimReceiver::class.java).putExtra("message", message))
        val chat = followNext("the chat") as NewImChatActivity
        assertEquals("ly1001", chat.sessionId)
    }

    @Test
    fun theTestScreenRecordsAndRunsTheVoiceServiceWithItsNotification() {
        // RECORD_AUDIO is granted before the screen starts, so recording can begin without a
        // permission prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val test = launch(TestActivity::class.java)
        Screens.clickText(test, "开始录音")
        // The screen is built with Compose, so state is read from its texts: one containing 录音中
        // while recording, then one containing 录音结束 after stopping.
        Screens.waitUntil("recording") { Screens.composeTexts(test).any { it.contains("录音中") } }
        Screens.clickText(test, "结束录音")
        Screens.waitUntil("the recording's file") { Screens.composeTexts(test).any { it.contains("录音结束") } }

        Screens.clickText(test, "开启服务")
        // Robolectric records the service start without running it, so the test builds the service
        // from the recorded intent and calls onStartCommand with start id 1.
        val started = shadowOf(app).nextStartedService
        assertEquals(VoiceService::class.java.name, started.component?.className)
        val service = Robolectric.buildService(VoiceService::class.java, started).create().startCommand(0, 1).get()
        // The running service must be in the foreground with notification id 1.
        assertEquals(1, shadowOf(service).lastForegroundNotificationId)
        Screens.clickText(test, "关闭服务")
        // The stop button must stop the same service class that was started.
        assertEquals(VoiceService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
    }

    /**
     * Measures and lays out the whole window at a fixed 1080 by 1920 with EXACTLY specs; both view
     * searches call it on every poll.
     */
    private fun layout(activity: android.app.Activity) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }
}
