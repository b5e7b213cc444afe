package com.health.liaoyu.pages

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ProgressBar
import com.health.liaoyu.R
import com.health.liaoyu.app.WebBrowserActivity
import com.health.liaoyu.core.AppUnderTest
import com.health.liaoyu.core.Screens
import com.health.liaoyu.new_liaoyu.activity.NotifyTransitionActivity
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity
import com.health.liaoyu.new_liaoyu.push.XiaoMiPushNimReceiver
import com.health.liaoyu.new_liaoyu.service.VoiceService
import com.health.liaoyu.new_liaoyu.utils.SpHelper
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.health.liaoyu.new_liaoyu.utils.Utils
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The rules the web page bridge and the notifications rest on. */
class PagesRulesTest : AppUnderTest() {

    private fun page() = launch(WebBrowserActivity::class.java, Intent().putExtra("url", "https://m.service.example/ask/askClientInfo?ask_id=1"))

    /** A call answers under the callback it names; checkApi reports every call the page's bridge answers, and only those. */
    @Test
    fun theBridgeAnswersUnderTheNamedCallbackAndReportsEachCallItAnswers() {
        val page = page()
        val calls = WebBrowserActivity::class.java.methods.filter { it.isAnnotationPresent(JavascriptInterface::class.java) }.map { it.name }
        val request = JSONObject().put("callback", "onApis").put("params", JSONArray(calls + "noSuchCall"))
        WebPage.fromPage { page.checkApi(request.toString()) }
        Screens.settle()

        val ret = WebPage.reply(page, "onApis").getJSONObject("ret")
        assertEquals(0, ret.getInt("noSuchCall"))
        assertEquals(emptyList<String>(), calls.filter { ret.getInt(it) != 1 })
    }

    /** A page a deep link addresses (its `intent` parameter) is shown without the bridge that the app's own pages get. */
    @Test
    fun aDeepLinkedPageGetsNoBridge() {
        val link = Uri.parse("liaoyu://web?intent=" + Uri.encode(JSONObject().put("url", "https://other.example/page").toString()))
        val web = shadowOf(launch(WebBrowserActivity::class.java, Intent().setData(link)).findViewById<ViewGroup>(R.id.webContainer).getChildAt(0) as WebView)
        assertEquals(null, web.getJavascriptInterface("oiwvjsbridge"))
        assertTrue(shadowOf(page().findViewById<ViewGroup>(R.id.webContainer).getChildAt(0) as WebView).getJavascriptInterface("oiwvjsbridge") is WebBrowserActivity)
    }

    /** A page that asks for the location gets the user's answer to the app's prompt, never a grant unasked. */
    @Test
    fun aPageAskingForTheLocationGetsTheUsersAnswer() {
        val web = page().findViewById<ViewGroup>(R.id.webContainer).getChildAt(0) as WebView
        val answers = mutableListOf<Boolean>()
        shadowOf(web).webChromeClient.onGeolocationPermissionsShowPrompt("https://m.service.example") { _, allow, _ -> answers.add(allow) }
        assertEquals(emptyList<Boolean>(), answers)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Screens.settle()
        assertEquals(listOf(false), answers)
    }

    /** A page that takes over the back key is told of a back press instead of being closed. */
    @Test
    fun aPageThatTakesOverBackIsToldOfTheBackPress() {
        val page = page()
        WebPage.fromPage { page.backControl("""{"params":{"method":"onBack"}}""") }
        Screens.settle()
        page.onBackPressed()
        Screens.settle()
        assertTrue(WebPage.lastScript(page).startsWith("javascript:oibridge.onBack("))
        assertFalse(page.isFinishing)
    }

    /** The loading bar follows the page's progress and hides once the page has loaded. */
    @Test
    fun theLoadingBarHidesOnceThePageHasLoaded() {
        val page = page()
        val web = page.findViewById<ViewGroup>(R.id.webContainer).getChildAt(0) as WebView
        val bar = page.findViewById<ProgressBar>(R.id.progressBar)
        shadowOf(web).webChromeClient.onProgressChanged(web, 40)
        assertEquals(40, bar.progress)
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        assertEquals(View.GONE, bar.visibility)
    }

    /** A closed page stops hearing the recorder: a recording paused on the next page shows one pause toast. */
    @Test
    fun aClosedPageStopsHearingTheRecorder() {
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE)
        Screens.open(WebBrowserActivity::class.java, Intent(app, WebBrowserActivity::class.java).putExtra("url", "https://m.service.example/ask/askClientInfo?ask_id=1")).close()
        val page = page()
        WebPage.fromPage { page.startVoiceRecord("{}") }
        Screens.settle()
        assertEquals(0, WebPage.reply(page, "startVoiceRecordRet").getInt("errCode"))
        val toasts = ShadowToast.shownToastCount()
        WebPage.fromPage { page.pauseRecordVoiceRecord("{}") }
        Screens.settle()
        assertEquals(0, WebPage.reply(page, "pauseRecordVoiceRecordRet").getInt("errCode"))
        assertEquals("录音暂停", ShadowToast.getTextOfLatestToast())
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
    }

    /** The notification of a running voice call opens that call's chat. */
    @Test
    fun theCallNotificationOpensItsChat() {
        Utils.startCallService(app, "咨询师A", "ly1001", false)
        val service = Robolectric.buildService(VoiceService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
        val tap = shadowOf(shadowOf(service).lastForegroundNotification.contentIntent).savedIntent
        val transition = launch(NotifyTransitionActivity::class.java, tap)

        assertTrue(transition.isFinishing)
        val chat = nextStarted()!!
        assertEquals(NewImChatActivity::class.java.name, chat.component?.className)
        assertEquals("ly1001", chat.getStringExtra("SessionId"))
    }

    /** A vendor's push registration id reaches the server under its vendor's name. */
    @Test
    fun aXiaomiRegistrationIdIsUploadedUnderItsVendorName() {
        signIn("13812345678")
        val registered = MiPushCommandMessage().apply { commandArguments.add("reg-1") }
        app.sendBroadcast(Intent().setClass(app, XiaoMiPushNimReceiver::class.java).putExtra("message", registered))
        Screens.waitUntil("the token accepted") { SpHelper.getInstanceLazy()["pushToken", ""] == "xiaomi:reg-1" }
    }
}
