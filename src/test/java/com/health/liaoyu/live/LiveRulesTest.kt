/*
 * Drives the live room, room links, following, the floating bubble, paid voice links and
 * one-to-one calls through their real screens under Robolectric, checking each rule against the
 * server's state as well as the views. Tests sign a viewer in and open a room through enter; where
 * a second party is needed, LiveTestSupport.OtherDevice joins the channel and sends room messages
 * as JSON, so the room reacts as it would to a real anchor or viewer. Screens.waitUntil and
 * Screens.settle run the main looper between steps, so assertions read state after the app's
 * asynchronous work has landed. The timed call test swaps RxJava's computation scheduler for a
 * TestScheduler, so seconds pass only when the test advances them.
 */
package com.health.liaoyu.live

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.health.liaoyu.R
import com.youth.banner.Banner
import com.health.liaoyu.core.Screens
import com.health.liaoyu.live.LiveTestSupport.texts
import com.health.liaoyu.new_liaoyu.live.activity.LiveListActivity
import com.health.liaoyu.new_liaoyu.live.activity.LiveSendMsgActivity
import com.health.liaoyu.new_liaoyu.live.activity.NewLiveActivity
import com.health.liaoyu.new_liaoyu.live.dialog.LiveAnchorExitDialog
import com.health.liaoyu.new_liaoyu.live.dialog.LiveExitDialog
import com.health.liaoyu.new_liaoyu.live.manager.LiveManager
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog
import com.health.liaoyu.new_liaoyu.compose.wallet.BalanceNotActivity
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.view.dialog.VoiceTipDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow
import android.view.WindowManager
import io.agora.rtc.RtcEngine
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

/**
 * The rules and error paths the live-room jobs rest on.
 */
class LiveRulesTest : LiveAppTest() {

    /**
     * Opens the room for channel and blocks until the anchor's name is non-empty, taking that as
     * the sign the room's details have loaded, so the clicks that follow act on a filled-in room.
     */
    private fun enter(channel: String): NewLiveActivity {
        val room = Screens.open(NewLiveActivity::class.java, LiveTestSupport.roomIntent(channel)).get()
        Screens.waitUntil { room.findViewById<TextView>(R.id.live_user_name).text.isNotEmpty() }
        return room
    }

    @Test
    fun aBlankRoomMessageIsNotSent() {
        login("13800000001")
        val room = enter("live_1001")
        room.findViewById<View>(R.id.live_user_bottom_msg).performClick()
        // The message button starts a separate compose screen, so the intent it started is read
        // from the room's shadow and opened by hand.
        val write = Screens.open(LiveSendMsgActivity::class.java, shadowOf(room).nextStartedActivity).get()
        // Whitespace only counts as blank: the toast must show, the compose screen must stay open,
        // and the manager's message list must hold no entry of type 0.
        write.findViewById<EditText>(R.id.live_send_msg_et).setText("   ")
        write.findViewById<View>(R.id.live_send_msg_bt).performClick()
        Screens.settle()
        assertTrue(ShadowToast.showedToast("请输入内容"))
        assertTrue(!write.isFinishing)
        assertTrue(LiveManager.getInstance().messageList.none { it.type == 0 })
    }

    @Test
    fun aRoomLinkIsIgnoredWhileTheUserIsInARoom() {
        login("13800000001")
        val room = enter("live_1001")
        // A link to a second channel while already in live_1001 must be refused with the
        // broadcasting toast, start nothing and leave the session on the first channel.
        UriJumper("liaoyu://liveroom?intent={\"channel\":\"live_1002\"}", "").handleUri()
        Screens.settle()
        assertTrue(ShadowToast.showedToast(room.getString(R.string.text_you_are_live_broadcasting)))
        assertNull(shadowOf(room).nextStartedActivity)
        assertEquals("live_1001", LiveManager.getInstance().sessionId)
    }

    @Test
    fun whenTheAnchorEndsTheRoomTheViewerIsShownTheEndAndSentBackToTheList() {
        val anchor = LiveTestSupport.OtherDevice("13900000000")
        login("13800000001")
        val room = enter("live_1001")
        anchor.join("live_1001")
        // A type 15 message carrying the anchor's own uid is what brings up the anchor-ended
        // dialog here; the viewer must already be out of the live state when it shows.
        anchor.say("{\"type\":15,\"uid\":${anchor.uid}}")
        Screens.waitUntil { room.supportFragmentManager.fragments.any { it is LiveAnchorExitDialog } }
        assertTrue(!LiveManager.isLiving())
        val end = room.supportFragmentManager.fragments.first { it is LiveAnchorExitDialog }.requireView()
        assertTrue(texts(end).toString(), texts(end).contains("咨询师A"))
        // Closing the end dialog must both start the live list and finish the room, so the viewer
        // lands on the list with no room left behind.
        end.findViewById<View>(R.id.iv_close).performClick()
        assertEquals(LiveListActivity::class.java.name, shadowOf(room).nextStartedActivity.component?.className)
        assertTrue(room.isFinishing)
        anchor.leave()
    }

    /** The end-of-room dialog's 关注 (the anchor not yet followed) follows the anchor on the server and shows 已关注. */
    @Test
    fun theEndOfRoomDialogFollowsTheAnchor() {
        val anchor = LiveTestSupport.OtherDevice("13900000000")
        login("13800000001")
        val room = enter("live_1001")
        anchor.join("live_1001")
        anchor.say("{\"type\":15,\"uid\":${anchor.uid}}")
        Screens.waitUntil { room.supportFragmentManager.fragments.any { it is LiveAnchorExitDialog } }
        val follow = room.supportFragmentManager.fragments.first { it is LiveAnchorExitDialog }.requireView()
            .findViewById<TextView>(R.id.btn_follow)
        // The label starts as 关注 because this viewer does not follow the anchor yet; after the
        // click the test waits for 已关注 and then checks the server, where the profile of uid 1001
        // must report is_follow as 1.
        assertEquals("关注", follow.text.toString())
        follow.performClick()
        Screens.waitUntil("the button showing 已关注") { follow.text.toString() == "已关注" }
        val profile = LiveTestSupport.http("GET", "live/user/profile", LiveTestSupport.myToken(), mapOf("uid" to 1001))
        assertEquals(1, profile.getJSONObject("user").getInt("is_follow"))
        anchor.leave()
    }

    /**
     * A room reopened from the floating bubble shows its anchor and the viewer who entered while it was a
     * bubble; a viewer who then leaves goes from the row.
     */
    @Test
    fun aRoomReopenedFromTheFloatingBubbleStillShowsItsAnchorAndAudience() {
        login("13800000001")
        val room = enter("live_1001")
        // Overlay drawing is allowed first so the float button can put up the bubble; the room
        // then finishes while the bubble stays in the window manager.
        ShadowSettings.setCanDrawOverlays(true)
        room.findViewById<View>(R.id.live_user_bottom_float_view).performClick()
        assertTrue(room.isFinishing)
        Screens.closeOpened() // the finished room ends as the system ends it
        val other = LiveTestSupport.OtherDevice("13800000009")
        // The second viewer enters through the server's live_in call and the channel, then
        // announces itself with a type 9 message carrying uid, name and avatar, all while the room
        // exists only as the bubble, so the reopened room must show a viewer it never saw as an
        // activity.
        LiveTestSupport.http("POST", "live/live_1001/live_in", other.token)
        other.join("live_1001")
        other.say("{\"type\":9,\"uid\":${other.uid},\"name\":\"用户0009\",\"avatar\":\"\"}")
        Screens.settle()
        val windows = Shadow.extract<ShadowWindowManagerImpl>(room.applicationContext.getSystemService(WindowManager::class.java))
        // Tapping floating_parent starts the room from the application context, so the started
        // intent is read from the application's shadow, not from the finished room.
        windows.views.first { it.findViewById<View>(R.id.floating_parent) != null }.findViewById<View>(R.id.floating_parent).performClick()
        val back = Screens.open(NewLiveActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).get()
        assertEquals("咨询师A", back.findViewById<TextView>(R.id.live_user_name).text.toString())
        // Once the room is back the bubble must be gone and the audience row must hold exactly the
        // one viewer; when that viewer leaves the channel the count must drop to 0.
        assertTrue(windows.views.none { it.findViewById<View>(R.id.floating_parent) != null })
        val audience = back.findViewById<RecyclerView>(R.id.live_audience_list)
        assertEquals(1, audience.adapter?.itemCount)
        other.leave()
        Screens.waitUntil("the viewer who left gone from the audience") { audience.adapter?.itemCount == 0 }
    }

    @Test
    fun aViewerFollowsTheAnchorFromTheRoomThenTheExitDialogStaysOnCancelAndLeavesOnExit() {
        login("13800000001")
        val room = enter("live_1001")
        // The follow click waits for the anchor uid, 1001, since the profile check below queries
        // that same uid on the server.
        Screens.waitUntil { LiveManager.getInstance().anchorUid == 1001 }
        room.findViewById<View>(R.id.live_user_focus).performClick()
        Screens.waitUntil("the follow button gone") { room.findViewById<View>(R.id.live_user_focus).visibility == View.GONE }
        val profile = LiveTestSupport.http("GET", "live/user/profile", LiveTestSupport.myToken(), mapOf("uid" to 1001))
        assertEquals(1, profile.getJSONObject("user").getInt("is_follow"))

        // Each call opens a fresh exit dialog and picks its button by label rather than by id, so
        // the test holds whichever of the two ids carries 取消 or 退出; last takes the newest dialog,
        // and single fails if the label is on neither button or on both.
        fun exitDialogButton(text: String): View {
            room.findViewById<View>(R.id.live_exit_iv).performClick()
            Screens.settle()
            val dialog = room.supportFragmentManager.fragments.last { it is LiveExitDialog }.requireView()
            return listOf(R.id.live_exit_dialog_sure, R.id.live_exit_dialog_cancel).map { dialog.findViewById<TextView>(it) }.single { it.text == text }
        }
        // Cancel must keep the room open and live; the second dialog's 退出 must finish the room and
        // end the live state.
        exitDialogButton("取消").performClick()
        Screens.settle()
        assertTrue(!room.isFinishing && LiveManager.isLiving())
        exitDialogButton("退出").performClick()
        assertTrue(room.isFinishing)
        assertTrue(!LiveManager.isLiving())
    }

    @Test
    fun aViewerWithoutBalanceIsCutOffAndOfferedATopUp() {
        login("13800000001")
        val room = enter("live_1001")
        // The link button opens a confirm dialog, taken as the newest fragment; the tip dialog
        // then needs its select box ticked before commit, and with no balance the answer brings up
        // the top-up dialog with the balance-out text.
        room.findViewById<View>(R.id.live_user_voice_content).performClick()
        Screens.settle()
        room.supportFragmentManager.fragments.last().requireView()
            .findViewById<View>(R.id.live_voice_dialog_confirm).performClick()
        Screens.waitUntil { room.supportFragmentManager.fragments.any { it is VoiceTipDialog } }
        val tip = room.supportFragmentManager.fragments.first { it is VoiceTipDialog }.requireView()
        tip.findViewById<View>(R.id.voice_tip_select_iv).performClick()
        tip.findViewById<View>(R.id.voice_tip_commit_tv).performClick()

        Screens.waitUntil { room.supportFragmentManager.fragments.any { it is BaseTitleDialog } }
        val topUp = room.supportFragmentManager.fragments.first { it is BaseTitleDialog }.requireView()
        assertTrue(texts(topUp).toString(), texts(topUp).contains(room.getString(R.string.live_voice_balance_out)))
        // The link is hung up at the server while the dialog shows; the room drops it on the answer.
        Screens.waitUntil("the link hung up") { LiveManager.getInstance().channel == null }
        // After the channel is cleared the voice area must be hidden, so the viewer no longer
        // looks linked.
        assertEquals(View.GONE, room.findViewById<View>(R.id.live_user_voice_parent).visibility)
    }

    @Test
    fun aCallWithTooLittleBalanceOffersATopUpInsteadOfRinging() {
        login("13800000001")
        // A consultant's "call" link (a profile button, a recommendation) opens the chat, which calls at once.
        UriJumper("liaoyu://voiceaccompany?intent={\"accid\":\"ly1003\"}", "").handleUri()
        // The three clicks tick the tip box, commit, and confirm the low-balance dialog, which
        // must start the top-up screen and leave no call running.
        val chat = followNext("the chat") as NewImChatActivity
        clickDialog(chat, R.id.voice_tip_select_iv)
        clickDialog(chat, R.id.voice_tip_commit_tv)
        clickDialog(chat, R.id.base_dialog_confirm)
        assertEquals(BalanceNotActivity::class.java.name, nextStarted()?.component?.className)
        assertTrue(!ImChatVoiceManager.isInCall())
    }

    /** When the consultant hangs up (their device leaves the call's channel), the caller's call ends too and is charged. */
    @Test
    fun theConsultantHangingUpEndsTheCall() {
        val consultant = LiveTestSupport.OtherDevice("13900000000")
        LiveTestSupport.http("POST", "live/live_${consultant.uid}/end", consultant.token)
        // The caller starts with 1000; when the consultant's uid leaves the engine channel the
        // call must end and be charged, moving the consultant's balance to 100 and leaving the
        // caller 1000 - 100 = 900.
        val (me, chat) = callFromChat(consultant, 1000)
        RtcEngine.remoteUserLeft(answerCall(consultant, chat), consultant.uid)
        Screens.waitUntil("the call ended") { !ImChatVoiceManager.isInCall() }
        Screens.waitUntil("the call charged") { backend.balance(consultant.uid) == 100 }
        assertEquals(900, backend.balance(me))
        consultant.leave()
    }

    /**
     * The time left goes down as a call runs (on the app's timer clock, which the test moves): asked again at
     * a minute left, the server's figure warns of the last minute, and the call ends when the balance is spent.
     */
    @Test
    fun theCallEndsWhenTheBalanceIsSpent() {
        // Time on this clock moves only through advanceTimeBy, so the app's timers tick exactly as
        // often as the test steps them.
        val clock = TestScheduler(System.currentTimeMillis(), TimeUnit.MILLISECONDS)
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val consultant = LiveTestSupport.OtherDevice("13900000002")
        val (me, chat) = callFromChat(consultant, 900)
        answerCall(consultant, chat)
        // With 900 the call starts at 180 seconds left; 120 one-second steps, each settled before
        // the next, bring it to 60, where the last-minute tip must show, and 60 more spend it to
        // 0, ending the call with all 900 moved to the consultant.
        Screens.waitUntil("the time left") { ImChatVoiceManager.getInstance().surplusTime == 180 }

        repeat(120) { clock.advanceTimeBy(1, TimeUnit.SECONDS); Screens.settle() }
        Screens.waitUntil("the last-minute tip") {
            chat.supportFragmentManager.fragments.any { it is BaseTitleDialog && texts(it.view).contains("通话将在 1 分钟后中断") }
        }
        repeat(60) { clock.advanceTimeBy(1, TimeUnit.SECONDS); Screens.settle() }
        Screens.waitUntil("the call ended") { !ImChatVoiceManager.isInCall() }
        Screens.waitUntil("the call charged") { backend.balance(consultant.uid) == 900 }
        assertEquals(0, backend.balance(me))
        consultant.leave()
    }

    /** The older (v1) live list shows the operator's live banner above its grid of rooms. */
    @Test
    fun theOlderLiveListShowsTheLiveBannerAboveItsGrid() {
        // The older list is a different class from the imported LiveListActivity, so it is named
        // in full; the banner must be shown, have height, and end no lower than the top of the
        // refresh layout holding the grid.
        signIn("13800000001")
        backend.addBanner("live", backend.url() + "cover/banner.png", "liaoyu://liveroom?intent={\"channel\":\"live_1001\"}")
        val list = Screens.open(com.health.liaoyu.app.ui.activity.subset.LiveListActivity::class.java).get()
        Screens.waitUntil("the banner") { list.findViewById<Banner<*, *>>(R.id.banner)?.realCount == 1 }
        Screens.settle()
        val banner = list.findViewById<View>(R.id.banner)
        assertTrue(banner.isShown && banner.height > 0 && banner.bottom <= list.findViewById<View>(R.id.main_smartrefreshlayout).top)
    }
}
