package com.health.liaoyu.live

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.core.Screens
import com.health.liaoyu.live.LiveTestSupport.texts
import com.health.liaoyu.new_liaoyu.live.activity.LiveListActivity
import com.health.liaoyu.new_liaoyu.live.activity.LiveSendMsgActivity
import com.health.liaoyu.new_liaoyu.live.activity.NewLiveActivity
import com.health.liaoyu.new_liaoyu.live.manager.LiveManager
import com.health.liaoyu.new_liaoyu.activity.PricePayActivity
import com.health.liaoyu.new_liaoyu.live.dialog.LiveMagicVoiceDialog
import com.health.liaoyu.new_liaoyu.live.dialog.LiveSendTimeDialog
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog
import com.health.liaoyu.new_liaoyu.view.dialog.VoiceTipDialog
import com.health.liaoyu.old_live.liveGift.view.LiveGiftBottomActivity
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity
import io.agora.rtc.RtcEngine
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.os.Environment
import java.io.File
import com.health.liaoyu.old_live.bgmusic.ui.AddLocalMusicActivity
import com.health.liaoyu.old_live.bgmusic.ui.BgBottomDialog
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/**
 * The live-room jobs, each run the way the program runs it, against the backend, IM and Agora
 * stand-ins.
 */
class LiveJobsTest : LiveAppTest() {

    /** The room list shows the open rooms; a card opens its room. */
    @Test
    fun theRoomListShowsTheOpenRoomsAndACardOpensItsRoom() {
        login("13800000001")
        val list = Screens.open(LiveListActivity::class.java).get()
        val grid = list.findViewById<RecyclerView>(R.id.content_recycle)
        Screens.waitUntil { (grid.adapter?.itemCount ?: 0) == 2 }
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        val shown = texts(grid)
        assertTrue(shown.toString(), shown.contains("情感直播间") && shown.contains("婚姻直播间"))

        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = shadowOf(list).nextStartedActivity
        assertEquals("liveroom", next.data?.host)
        assertTrue(next.data.toString().contains("live_1001"))
    }

    /** A viewer enters a room and sees its anchor and the audience count, which follows the viewers who come and go. */
    @Test
    fun aViewerEntersARoomAndSeesItsAnchor() {
        login("13800000001")
        val room = Screens.open(NewLiveActivity::class.java, LiveTestSupport.roomIntent("live_1001")).get()
        Screens.waitUntil { room.findViewById<TextView>(R.id.live_user_name).text.toString() == "咨询师A" }
        val count = room.findViewById<TextView>(R.id.live_user_fans_count)
        assertEquals("1", count.text.toString())
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.live_user_focus).visibility)
        assertTrue(LiveManager.isLiving())

        val other = LiveTestSupport.OtherDevice("13800000009")
        LiveTestSupport.http("POST", "live/live_1001/live_in", other.token)
        other.join("live_1001")
        Screens.waitUntil("the second viewer counted") { count.text.toString() == "2" }
        other.leave()
        Screens.waitUntil("the viewer who left uncounted") { count.text.toString() == "1" }
    }

    /** A viewer writes a message; it shows in the room, with a word the server filters masked. */
    @Test
    fun aViewerSendsARoomMessage() {
        val me = login("13800000001")
        val room = Screens.open(NewLiveActivity::class.java, LiveTestSupport.roomIntent("live_1001")).get()
        Screens.waitUntil { LiveManager.getInstance().anchorUid != null }

        room.findViewById<View>(R.id.live_user_bottom_msg).performClick()
        val writeIntent = shadowOf(room).nextStartedActivity
        assertEquals(LiveSendMsgActivity::class.java.name, writeIntent.component?.className)
        val write = Screens.open(LiveSendMsgActivity::class.java, writeIntent).get()
        write.findViewById<EditText>(R.id.live_send_msg_et).setText("大家好，加我微信")
        write.findViewById<View>(R.id.live_send_msg_bt).performClick()

        Screens.waitUntil { LiveManager.getInstance().messageList.any { it.text == "大家好，加我**" } }
        assertTrue(write.isFinishing)
        assertEquals(me, LiveManager.getInstance().messageList.first { it.text == "大家好，加我**" }.uid)
        // The row's text (sender's name, then the text) is set once the sender's remark name has been looked up.
        val feed = room.findViewById<RecyclerView>(R.id.live_msg_rc)
        Screens.waitUntil("the message in the feed") { feed.measure(0, 0); feed.layout(0, 0, 1080, 1920); texts(feed).contains("用户0001 大家好，加我**") }
    }

    /** A viewer asks to talk with the anchor, agrees to the rules, and the link starts. */
    @Test
    fun aViewerLinksMicWithTheAnchor() {
        login("13800000001")
        LiveTestSupport.topUp(LiveTestSupport.myToken(), 1000)
        val room = Screens.open(NewLiveActivity::class.java, LiveTestSupport.roomIntent("live_1001")).get()
        Screens.waitUntil { LiveManager.getInstance().anchorUid == 1001 }
        room.findViewById<View>(R.id.live_user_voice_content).performClick()
        Screens.settle()
        room.supportFragmentManager.fragments.last().requireView()
            .findViewById<View>(R.id.live_voice_dialog_confirm).performClick()
        Screens.waitUntil { room.supportFragmentManager.fragments.any { it is VoiceTipDialog } }
        val tip = room.supportFragmentManager.fragments.first { it is VoiceTipDialog }.requireView()
        assertTrue(texts(tip).toString(), texts(tip).any { it.contains("1.0币/分钟") })
        tip.findViewById<View>(R.id.voice_tip_select_iv).performClick()
        tip.findViewById<View>(R.id.voice_tip_commit_tv).performClick()

        Screens.waitUntil { room.findViewById<View>(R.id.live_user_voice_parent).visibility == View.VISIBLE }
        assertEquals("咨询师A", room.findViewById<TextView>(R.id.live_voice_user_phone).text.toString())
        assertTrue(LiveManager.getInstance().channel != null)
    }

    /** The room's gift button opens the gift sheet for the anchor; sending one asks to pay, and the paid gift shows in the room and reaches the anchor. */
    @Test
    fun aViewerSendsTheAnchorAGift() {
        login("13800000001")
        val room = Screens.open(NewLiveActivity::class.java, LiveTestSupport.roomIntent("live_1001")).get()
        Screens.waitUntil { LiveManager.getInstance().anchorUid == 1001 }
        val anchor = LiveTestSupport.OtherDevice("13900000000")
        anchor.join("live_1001")
        room.findViewById<View>(R.id.live_user_bottom_gift).performClick()
        val sheetIntent = shadowOf(room).nextStartedActivity
        val sheet = Screens.open(LiveGiftBottomActivity::class.java, sheetIntent).get()
        val grid = sheet.findViewById<View>(R.id.vp_grid_view)
        Screens.waitUntil { grid.measure(0, 0); grid.layout(0, 0, 1080, 800); texts(grid).containsAll(listOf("玫瑰", "爱心", "蛋糕")) }
        sheet.findViewById<View>(R.id.tv_gift_do).performClick()
        var pay: Intent? = null
        Screens.waitUntil { shadowOf(sheet).nextStartedActivity?.also { pay = it } != null }
        assertEquals(PricePayActivity::class.java.name, pay!!.component?.className)
        assertEquals(backend.lastOrderId(), pay!!.getIntExtra("pay_orderId", 0))
        assertEquals(0, backend.balance(1001))

        val payScreen = Screens.open(PricePayActivity::class.java, pay).get()
        payScreen.findViewById<View>(R.id.wx_pay).performClick()
        Screens.settle()
        backend.markPaid(backend.lastOrderId())
        LiveTestSupport.weChatPaid()
        Screens.waitUntil("the pay screen closed") { payScreen.isFinishing }
        // The system hands each screen's result back to the screen that opened it.
        shadowOf(sheet).receiveResult(pay, shadowOf(payScreen).resultCode, shadowOf(payScreen).resultIntent)
        assertTrue(sheet.isFinishing)
        shadowOf(room).receiveResult(sheetIntent, shadowOf(sheet).resultCode, shadowOf(sheet).resultIntent)
        val feed = room.findViewById<RecyclerView>(R.id.live_msg_rc)
        Screens.waitUntil("the gift in the feed") { feed.measure(0, 0); feed.layout(0, 0, 1080, 1920); texts(feed).contains("用户0001 为主播送上1x1") }
        Screens.waitUntil("the gift at the anchor") { anchor.received.any { it.optInt("type") == 16 && it.optJSONObject("gift")?.optString("giftName") == "玫瑰" } }
        anchor.leave()
    }

    /** A consultant opens a broadcast with the cover picked, it is listed with it, and ending it takes it off the list. */
    @Test
    fun aConsultantHostsABroadcastAndEndsIt() {
        val uid = login("13900000002")
        // The last cover of the first tag (the first is preselected).
        val room = LiveTestSupport.openBroadcast("今晚聊聊") { Screens.clickText(it, "live cover") }
        assertEquals("今晚聊聊", room.findViewById<TextView>(R.id.live_user_name).text.toString())
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.live_config_background_music).visibility)
        val items = LiveTestSupport.http("GET", "live/list", LiveTestSupport.myToken()).getJSONArray("items")
        assertTrue(items.toString(), items.toString().contains("live_$uid"))
        val covers = LiveTestSupport.http("GET", "live/tag_and_type", LiveTestSupport.myToken()).getJSONArray("tags").getJSONObject(0).getJSONArray("img")
        val cover = covers.getString(covers.length() - 1)
        assertEquals(cover, (0 until items.length()).map { items.getJSONObject(it) }.single { it.getString("channel") == "live_$uid" }.getString("cover"))
        assertTrue(java.net.URL(cover).readBytes().isNotEmpty())

        room.findViewById<View>(R.id.live_exit_iv).performClick()
        Screens.settle()
        val confirm = room.supportFragmentManager.fragments.last().requireView()
        confirm.findViewById<View>(R.id.confirm_dialog_content_sure).performClick()
        Screens.waitUntil { !LiveTestSupport.http("GET", "live/list", LiveTestSupport.myToken()).getJSONArray("items").toString().contains("live_$uid") }
        assertTrue(room.isFinishing)
        assertTrue(!LiveManager.isLiving())
    }

    /** A live consultant's chat offers 看直播 in place of the call, which opens their room. */
    @Test
    fun aLiveConsultantsChatOpensTheirRoom() {
        login("13800000001")
        val chat = openChat("ly1001")
        val entry = chat.findViewById<TextView>(R.id.im_chat_call_voice_title)
        Screens.waitUntil("the live entry") { entry.text.toString() == "看直播" }
        chat.findViewById<View>(R.id.im_chat_call_voice_parent).performClick()
        val room = followNext("the room") as NewLiveActivity
        Screens.waitUntil("the room's anchor") { room.findViewById<TextView>(R.id.live_user_name).text.toString() == "咨询师A" }
        assertTrue(chat.isFinishing)
    }

    /**
     * In a consultant's chat a user taps the call entry and agrees to the rates; the
     * consultant's phone rings and answers, the chat shows the call, and hung up it is charged
     * by the minute, leaving 90 s of balance and no low-balance tip.
     */
    @Test
    fun aUserCallsAConsultantFromTheChatAndPaysByTheMinute() {
        val consultant = LiveTestSupport.OtherDevice("13900000000")
        LiveTestSupport.http("POST", "live/live_${consultant.uid}/end", consultant.token) // off the air: a live one's chat offers the room
        val (me, chat, calling) = callFromChat(consultant, 250)
        val entry = chat.findViewById<TextView>(R.id.im_chat_call_voice_title)
        Screens.waitUntil("the call entry's price") { entry.text.toString() == "私密沟通\n1钻/分钟" }
        assertEquals("咨询师A", calling.findViewById<TextView>(R.id.im_chat_call_voice_user_name).text.toString())
        answerCall(consultant, chat)
        assertEquals("用户0001", JSONObject(consultant.invitation!!.content).getString("nickname"))
        assertTrue(calling.isFinishing)
        // The call panel's back arrow asks before leaving the call, whatever the speaker; 返回 stays.
        chat.findViewById<View>(R.id.im_chat_voice_back).performClick()
        clickDialog(chat, R.id.confirm_dialog_content_cancel)
        assertTrue(!chat.isFinishing)

        chat.findViewById<View>(R.id.im_chat_voice_close).performClick()
        clickDialog(chat, R.id.confirm_dialog_content_sure)
        Screens.waitUntil("the call charged") { backend.balance(consultant.uid) == 100 }
        assertEquals(150, backend.balance(me))
        assertTrue(!ImChatVoiceManager.isInCall())
        // The call has left its channel: nothing asks for the time left, so no tip stacks up.
        repeat(10) { Thread.sleep(50); Screens.settle() }
        assertTrue(chat.supportFragmentManager.fragments.none { it is BaseTitleDialog })
        consultant.leave()
    }

    /**
     * A user's device calls the consultant, whose phone shows the ringing screen with no chat open;
     * answering there opens the chat, which accepts the call and joins its channel.
     */
    @Test
    fun aConsultantAnswersACallOnTheRingingScreenAndTheChatTakesIt() {
        val clock = TestScheduler(System.currentTimeMillis(), TimeUnit.MILLISECONDS)
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val user = LiveTestSupport.OtherDevice("13800000002")
        LiveTestSupport.topUp(user.token, 1000)
        val me = login("13900000000")
        // The user's app asks for the call and invites the consultant with the call's channel and token.
        val call = LiveTestSupport.http("POST", "chat/connect", user.token, mapOf("user_id" to me, "status" to "1", "r" to ""))
        val invitation = user.client.rtmCallManager.createLocalInvitation(me.toString())
        invitation.channelId = call.getString("channel")
        invitation.content = JSONObject(mapOf("avatar" to "", "toToken" to call.getString("to_token"),
            "nickname" to "用户0002", "accid" to call.getString("accid"), "is_vip" to 0)).toString()
        user.client.rtmCallManager.sendLocalInvitation(invitation, null)

        val ringing = followNext("the ringing screen")
        // It rings a moment before it is answered: the app's check that the ringing screen is up (every 500 ms) sees it.
        clock.advanceTimeBy(500, TimeUnit.MILLISECONDS)
        Screens.settle()
        ringing.findViewById<View>(R.id.im_chat_call_voice_connect).performClick()
        val chat = followNext("the chat") as NewImChatActivity
        Screens.waitUntil("the call taken") { ImChatVoiceManager.isInCall() }
        assertTrue(ringing.isFinishing)
        RtcEngine.remoteUserJoined(invitation.channelId, user.uid)
        Screens.waitUntil("the call shown in the chat") { chat.findViewById<View>(R.id.im_chat_voice_connect_parent).isShown }
        RtcEngine.remoteUserLeft(invitation.channelId, user.uid)
        Screens.waitUntil("the call ended") { !ImChatVoiceManager.isInCall() }
        user.leave()
    }

    /**
     * The anchor opens a viewer's card and gives them free minutes; the room is told, and the
     * anchor's give-time sheet then shows fewer minutes left to give.
     */
    @Test
    fun theAnchorGivesAViewerFreeMinutes() {
        val viewer = LiveTestSupport.OtherDevice("13800000009")
        login("13900000002")
        val room = LiveTestSupport.openBroadcast("答疑")
        val channel = LiveManager.getInstance().sessionId!!
        LiveTestSupport.http("POST", "live/$channel/live_in", viewer.token)
        viewer.join(channel)
        viewer.say("{\"type\":9,\"uid\":${viewer.uid},\"name\":\"用户0009\",\"avatar\":\"\"}")
        val audience = room.findViewById<RecyclerView>(R.id.live_audience_list)
        Screens.waitUntil("the viewer in the audience") { (audience.adapter?.itemCount ?: 0) == 1 }
        audience.measure(0, 0); audience.layout(0, 0, 1080, 200)
        audience.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        clickDialog(room, R.id.live_user_content_dialog_send_time)

        Screens.waitUntil("the give-time sheet") { room.supportFragmentManager.fragments.any { it is LiveSendTimeDialog } }
        val give = room.supportFragmentManager.fragments.first { it is LiveSendTimeDialog }.requireView()
        val minutes = give.findViewById<EditText>(R.id.edit_time)
        Screens.waitUntil("the minutes left") { minutes.hint.toString() == "免费时长剩30分" }
        minutes.setText("10")
        give.findViewById<View>(R.id.tv_give).performClick()
        Screens.waitUntil("the room told") { viewer.received.any { it.optInt("type") == 14 && it.optInt("targetUid") == viewer.uid } }
        audience.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        clickDialog(room, R.id.live_user_content_dialog_send_time)
        Screens.waitUntil("the minutes left after giving") {
            room.supportFragmentManager.fragments.any { it is LiveSendTimeDialog && it.view?.findViewById<EditText>(R.id.edit_time)?.hint?.toString() == "免费时长剩20分" }
        }
        viewer.leave()
    }

    /** The anchor gives the voice an effect, adds a song from the phone and plays it under the broadcast. */
    @Test
    fun theAnchorPicksAVoiceEffectAndPlaysBackgroundMusic() {
        val song = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "晚风.mp3")
        song.parentFile!!.mkdirs()
        song.writeBytes(ByteArray(64))
        login("13900000002")
        val room = LiveTestSupport.openBroadcast("变声")

        room.findViewById<View>(R.id.live_config_face).performClick()
        Screens.settle()
        val voices = room.supportFragmentManager.fragments.last { it is LiveMagicVoiceDialog }.requireView()
            .findViewById<RecyclerView>(R.id.irv)
        voices.measure(0, 0); voices.layout(0, 0, 1080, 1920)
        (0 until voices.childCount).map { voices.getChildAt(it) }.first { texts(it).contains("小女孩") }.performClick()
        assertEquals(0x2020500, LiveManager.getInstance().voiceChanger)

        room.findViewById<View>(R.id.live_config_background_music).performClick()
        Screens.settle()
        val sheet = room.supportFragmentManager.fragments.last { it is BgBottomDialog }.requireView()
        sheet.findViewById<View>(R.id.tv_add_music).performClick()
        val add = followNext("the local music screen") as AddLocalMusicActivity
        val files = add.findViewById<RecyclerView>(R.id.rcv_file_list)
        files.measure(0, 0); files.layout(0, 0, 1080, 1920)
        assertEquals(listOf("晚风.mp3"), texts(files.getChildAt(0)).filter { it.endsWith(".mp3") })
        files.getChildAt(0).findViewById<View>(R.id.iv_check).performClick()
        add.findViewById<View>(R.id.tv_action_right).performClick()
        add.finish()

        val songs = sheet.findViewById<RecyclerView>(R.id.rcy)
        Screens.waitUntil("the song in the sheet") { songs.measure(0, 0); songs.layout(0, 0, 1080, 1920); songs.childCount == 1 }
        songs.getChildAt(0).performClick()
        val engine = LiveManager.getInstance().getRtcEngine()!!
        Screens.waitUntil("the song playing") { engine.audioMixingCurrentPosition > 0 }
    }
}
