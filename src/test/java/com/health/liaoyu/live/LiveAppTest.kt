package com.health.liaoyu.live

import android.Manifest
import com.health.liaoyu.core.AppUnderTest
import com.health.liaoyu.core.Screens
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.live.manager.LiveManager
import com.health.liaoyu.new_liaoyu.manager.AgoraManager
import io.agora.rtc.RtcEngine
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/**
 * The live-room and voice-call tests on core's app under test: the permissions a user grants,
 * and a sign-in that opens the main tabs, as the app does after login.
 */
abstract class LiveAppTest : AppUnderTest() {

    @Before
    fun startLive() {
        LiveTestSupport.backend = backend
        shadowOf(app).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES
        )
    }

    @After
    fun stopLive() {
        if (LiveManager.isLiving()) LiveManager.getInstance().leaveChannel()
        Screens.settle()
    }

    /** Signs [phone] in and opens the main tabs, which store the user and log in to RTM. */
    fun login(phone: String): Int {
        val uid = signIn(phone)
        launch(AppMainActivity::class.java)
        Screens.waitUntil("RTM login") { AgoraManager.rtmClient != null && AgoraManager.getInstance().isConnected }
        Screens.waitUntil("the user stored") { LiveTestSupport.myUid() == uid }
        return uid
    }

    /** Opens the chat with [accid] the way the message list and the profiles open it. */
    fun openChat(accid: String): NewImChatActivity {
        NewImChatActivity.startChat(app, accid, "")
        return launch(NewImChatActivity::class.java, nextStarted()!!)
    }

    /** Taps the chat's call entry and agrees to the rates the tip shows. */
    fun agreeToCall(chat: NewImChatActivity) {
        val entry = chat.findViewById<android.view.View>(R.id.im_chat_call_voice_parent)
        Screens.waitUntil("the call entry") { entry.isShown && entry.hasOnClickListeners() }
        entry.performClick()
        clickDialog(chat, R.id.voice_tip_select_iv)
        clickDialog(chat, R.id.voice_tip_commit_tv)
    }

    /** A user with [diamonds] calls [consultant] from their chat; returns the user's uid, the chat and the calling screen. */
    fun callFromChat(consultant: LiveTestSupport.OtherDevice, diamonds: Int): Triple<Int, NewImChatActivity, android.app.Activity> {
        val me = login("13800000001")
        LiveTestSupport.topUp(LiveTestSupport.myToken(), diamonds)
        val chat = openChat("ly${consultant.uid}")
        agreeToCall(chat)
        return Triple(me, chat, followNext("the calling screen"))
    }

    /** The consultant's phone rings and answers; the caller, then the consultant's device, join the call's channel. */
    fun answerCall(consultant: LiveTestSupport.OtherDevice, chat: NewImChatActivity): String {
        Screens.waitUntil("the consultant's phone to ring") { consultant.invitation != null }
        consultant.client.rtmCallManager.acceptRemoteInvitation(consultant.invitation, null)
        Screens.waitUntil("the caller in the call's channel") { ImChatVoiceManager.isInCall() }
        val channel = ImChatVoiceManager.getChannelBean()!!.channel!!
        RtcEngine.remoteUserJoined(channel, consultant.uid)
        Screens.waitUntil("the call shown in the chat") { chat.findViewById<android.view.View>(R.id.im_chat_voice_connect_parent).isShown }
        return channel
    }
}
