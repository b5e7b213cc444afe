/*
 * Checks IM rules directly on app classes, with no screens: ImSendMsgUtils, the pin and delete
 * actions on a conversation row, and the custom attachment parser, all against NimServer. The test
 * runs on a plain Application, so the app's own startup does not run. Each test resets the server,
 * registers and logs in one account, and idles the main looper so that login completes before the
 * test acts.
 */
package com.health.liaoyu.im

import android.app.Application
import android.os.Looper
import com.health.liaoyu.new_liaoyu.bean.UserRecentContact
import com.health.liaoyu.new_liaoyu.fragment.DeleteRecentContactAction
import com.health.liaoyu.new_liaoyu.fragment.ToggleTopRecentContactAction
import com.health.liaoyu.new_liaoyu.im.bean.CustomAttachParser
import com.health.liaoyu.new_liaoyu.im.bean.CustomAttachment
import com.health.liaoyu.new_liaoyu.im.utils.ImSendMsgUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.NimServer
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The IM rules the chat and the conversation list rest on, against the IM stand-in: a send that
 * goes nowhere, pinning, deleting a conversation, and reading a gift card.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImRulesTest {

    private val me = "u_me"
    private val peer = "u_peer"

    @Before
    fun logIn() {
        NimServer.reset()
        NimServer.registerAccount(me, "t")
        NIMClient.getService(AuthService::class.java).login(LoginInfo(me, "t"))
        idle()
    }

    @After
    fun reset() = NimServer.reset()

    /**
     * Runs every task queued on the main looper, which is how login, deliveries and callbacks
     * complete before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun blankTextOrALoggedOutClientSendsNothing() {
        // Counts both the success and the failure callback. Neither may fire for an empty text,
        // nor for any text after logout.
        var calls = 0
        ImSendMsgUtils.instance.sendTextMessage(peer, "", { calls++ }, { calls++ })
        NIMClient.getService(AuthService::class.java).logout()
        ImSendMsgUtils.instance.sendTextMessage(peer, "还在吗", { calls++ }, { calls++ })
        idle()
        assertEquals(0, calls)
        assertTrue(NimServer.history(peer, me).isEmpty())
    }

    @Test
    fun pinningStoresTheTimeAsTagAndUnpinningClearsIt() {
        NimServer.deliverText(peer, me, "在吗")
        idle()
        val service = NIMClient.getService(MsgService::class.java)
        // Wraps the recent contact in the row type that the actions take.
        val row = UserRecentContact(recentContact = service.queryRecentContact(peer, SessionTypeEnum.P2P))

        ToggleTopRecentContactAction(row).invoke()
        // Pinning writes a non-zero tag. A second toggle on the same row sets it back to 0, so a
        // tag of 0 means unpinned.
        assertNotEquals(0L, service.queryRecentContact(peer, SessionTypeEnum.P2P).tag)

        ToggleTopRecentContactAction(row).invoke()
        assertEquals(0L, service.queryRecentContact(peer, SessionTypeEnum.P2P).tag)
    }

    @Test
    fun deletingAConversationDropsItAndItsHistory() {
        NimServer.deliverText(peer, me, "在吗")
        idle()
        val service = NIMClient.getService(MsgService::class.java)
        val row = UserRecentContact(recentContact = service.queryRecentContact(peer, SessionTypeEnum.P2P))

        // Must remove the conversation and also its messages on the server.
        DeleteRecentContactAction(row).invoke()

        assertNull(service.queryRecentContact(peer, SessionTypeEnum.P2P))
        assertTrue(NimServer.history(me, peer).isEmpty())
    }

    @Test
    fun aGiftCardArrivesAsACardAttachment() {
        // The parser must be registered before the delivery, so that the recent contact's
        // attachment is parsed as a CustomAttachment.
        NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(CustomAttachParser())
        // The outer type selects the gift card, and the gift_card fields fill imGiftCardBean;
        // count 3 and the content are read back below.
        val card = """{"type":"gift_card","gift_card":{"content":"送你一束花","background_img":"b","img":"i","count":3,"gift_color":"#FF0000"}}"""
        val message = NimServer.deliverCustom(peer, me, "[礼物]", card)
        val attachment = NIMClient.getService(MsgService::class.java)
            .queryRecentContact(peer, SessionTypeEnum.P2P).attachment as CustomAttachment
        assertEquals("gift_card", attachment.type)
        assertEquals(3, attachment.imGiftCardBean.count)
        assertEquals("送你一束花", attachment.imGiftCardBean.content)
        assertTrue(message != null)
    }
}
