package com.health.liaoyu.live

import android.content.Intent
import android.net.Uri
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
import com.health.liaoyu.new_liaoyu.compose.live.OpenLiveActivity
import com.health.liaoyu.new_liaoyu.compose.live.viewmodel.OpenLiveModel
import com.health.liaoyu.new_liaoyu.live.dialog.LiveMagicVoiceDialog
import com.health.liaoyu.new_liaoyu.live.dialog.LiveSendTimeDialog
import com.health.liaoyu.new_liaoyu.live.dialog.LiveUserContentDialog
import com.health.liaoyu.new_liaoyu.view.dialog.VoiceTipDialog
import com.health.liaoyu.old_live.liveGift.view.LiveGiftBottomActivity
import com.health.liaoyu.new_liaoyu.im.activity.ImChatCallVoiceActivity
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import org.robolectric.RuntimeEnvironment
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The live-room jobs, each run the way the program runs it, against the backend, IM and Agora
 * stand-ins.
 */
class LiveJobsTest : LiveAppTest() {

    /** J6: the room list shows the open rooms; a card opens its room. */
    @Test
    fun theRoomListShowsTheOpenRoomsAndACardOpensItsRoom() {
        login("13800000001")
        val list = Robolectric.buildActivity(LiveListActivity::class.java).setup().get()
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

    /** J7: a viewer enters a room and sees its anchor and the audience count. */
    @Test
    fun aViewerEntersARoomAndSeesItsAnchor() {
        login("13800000001")
        val room = Robolectric.buildActivity(NewLiveActivity::class.java, LiveTestSupport.roomIntent("live_1001")).setup().get()
        Screens.waitUntil { room.findViewById<TextView>(R.id.live_user_name).text.toString() == "咨询师A" }
        assertEquals("1", room.findViewById<TextView>(R.id.live_user_fans_count).text.toString())
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.live_user_focus).visibility)
        assertTrue(LiveManager.isLiving())
    }

    /** J8: a viewer writes a message; it shows in the room and reaches the room's channel. */
    @Test
    fun aViewerSendsARoomMessage() {
        login("13800000001")
        val room = Robolectric.buildActivity(NewLiveActivity::class.java, LiveTestSupport.roomIntent("live_1001")).setup().get()
        Screens.waitUntil { LiveManager.getInstance().anchorUid != null }

        room.findViewById<View>(R.id.live_user_bottom_msg).performClick()
        val writeIntent = shadowOf(room).nextStartedActivity
        assertEquals(LiveSendMsgActivity::class.java.name, writeIntent.component?.className)
        val write = Robolectric.buildActivity(LiveSendMsgActivity::class.java, writeIntent).setup().get()
        write.findViewById<EditText>(R.id.live_send_msg_et).setText("大家好")
        write.findViewById<View>(R.id.live_send_msg_bt).performClick()

        Screens.waitUntil { LiveManager.getInstance().messageList.any { it.text == "大家好" } }
        assertTrue(write.isFinishing)
        val feed = room.findViewById<RecyclerView>(R.id.live_msg_rc)
        feed.measure(0, 0); feed.layout(0, 0, 1080, 1920)
        assertTrue(texts(feed).toString(), texts(feed).any { it.contains("大家好") })
    }

    /** J10: a viewer asks to talk with the anchor, agrees to the rules, and the link starts. */
    @Test
    fun aViewerLinksMicWithTheAnchor() {
        login("13800000001")
        LiveTestSupport.topUp(LiveTestSupport.myToken(), 1000)
        val room = Robolectric.buildActivity(NewLiveActivity::class.java, LiveTestSupport.roomIntent("live_1001")).setup().get()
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

    /** J12: the room's gift button opens the gift sheet for the anchor; sending one asks to pay. */
    @Test
    fun aViewerSendsTheAnchorAGift() {
        login("13800000001")
        val room = Robolectric.buildActivity(NewLiveActivity::class.java, LiveTestSupport.roomIntent("live_1001")).setup().get()
        Screens.waitUntil { LiveManager.getInstance().anchorUid == 1001 }
        room.findViewById<View>(R.id.live_user_bottom_gift).performClick()
        val sheetIntent = shadowOf(room).nextStartedActivity
        val sheet = Robolectric.buildActivity(LiveGiftBottomActivity::class.java, sheetIntent).setup().get()
        val grid = sheet.findViewById<View>(R.id.vp_grid_view)
        Screens.waitUntil { grid.measure(0, 0); grid.layout(0, 0, 1080, 800); texts(grid).containsAll(listOf("玫瑰", "爱心", "蛋糕")) }
        sheet.findViewById<View>(R.id.tv_gift_do).performClick()
        var pay: Intent? = null
        Screens.waitUntil { shadowOf(sheet).nextStartedActivity?.also { pay = it } != null }
        assertEquals(PricePayActivity::class.java.name, pay!!.component?.className)
        assertEquals(backend.lastOrderId(), pay!!.getIntExtra("pay_orderId", 0))
        assertEquals(0, backend.balance(1001))
    }

    /** J9: a consultant opens a broadcast, it is listed, and ending it takes it off the list. */
    @Test
    fun aConsultantHostsABroadcastAndEndsIt() {
        val uid = login("13900000002")
        val room = LiveTestSupport.openBroadcast("今晚聊聊")
        assertEquals("今晚聊聊", room.findViewById<TextView>(R.id.live_user_name).text.toString())
        assertEquals(View.VISIBLE, room.findViewById<View>(R.id.live_config_background_music).visibility)
        val listed = LiveTestSupport.http("GET", "live/list", LiveTestSupport.myToken()).getJSONArray("items").toString()
        assertTrue(listed, listed.contains("live_$uid"))

        room.findViewById<View>(R.id.live_exit_iv).performClick()
        Screens.settle()
        val confirm = room.supportFragmentManager.fragments.last().requireView()
        confirm.findViewById<View>(R.id.confirm_dialog_content_sure).performClick()
        Screens.waitUntil { !LiveTestSupport.http("GET", "live/list", LiveTestSupport.myToken()).getJSONArray("items").toString().contains("live_$uid") }
        assertTrue(room.isFinishing)
        assertTrue(!LiveManager.isLiving())
    }

}
