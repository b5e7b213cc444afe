/*
 * Drives the app's instant-messaging features end to end by opening real screens and checking what
 * they show. Messages are pushed through NimServer, and each test waits for the IM client to reach
 * LOGINED before it does anything that needs a session. Screen text is read back with texts(),
 * which walks the view tree. Chat tests go through openChat(), which relies on Robolectric
 * recording the chat's start intent. That intent is read with nextStartedActivity and then
 * launched. Menu actions go through clickMore() and dialogView(), which find popup and dialog
 * views by id.
 */
package com.health.liaoyu.im

import android.app.NotificationManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.core.Screens
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity
import com.health.liaoyu.new_liaoyu.im.view.NewImChatImageView
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.NimServer
import com.netease.nimlib.sdk.StatusCode
import org.junit.Assert.assertNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.health.liaoyu.new_liaoyu.view.dialog.NoticeDialog
import com.health.liaoyu.new_liaoyu.activity.SettingClearDataActivity
import com.health.liaoyu.new_liaoyu.compose.user.UserBlackListActivity
import org.robolectric.Shadows.shadowOf
import com.health.liaoyu.new_liaoyu.fragment.HomeMessageFragment
import com.health.liaoyu.new_liaoyu.fragment.MessageFragment
import com.health.liaoyu.new_liaoyu.im.activity.SystemMessageActivity
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/** The IM jobs run from the app's screens against the stand-ins. */
class ImJobsTest : ImAppTest() {

    /**
     * Peer account used by most tests; its display name is expected to come back from the server
     * as 咨询师A.
     */
    private val consultant = "ly1001"

    /**
     * Collects the text of every TextView under the list, parents before children, so the result
     * follows the layout order and tests can check both presence and order.
     */
    private fun texts(list: RecyclerView): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: android.view.View) {
            // Only the view's own visibility flag is checked, not its parents'. EditText extends
            // TextView, so any typed field in the tree is collected too.
            if (v is TextView && v.visibility == android.view.View.VISIBLE) out += v.text.toString()
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(list)
        return out
    }

    @Test
    fun theAppSignsIntoImAgainOnReturnAndNoticesANewMessage() {
        val main = Screens.open(AppMainActivity::class.java)
        waitUntil("IM login") { NIMClient.getStatus() == StatusCode.LOGINED }
        assertEquals(me, MMKVUtils.getString("nimAccId"))

        // The connection drops while the app is in the background; coming back signs in again.
        main.pause().stop()
        // Logging out while the activity is stopped imitates a dropped connection; the resume that
        // follows must sign in again by itself.
        NIMClient.getService(AuthService::class.java).logout()
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus())
        main.restart().start().resume()
        waitUntil("IM login again") { NIMClient.getStatus() == StatusCode.LOGINED }

        // On the main screen (not that chat) a message arrives: an in-app notice and a status-bar one.
        NimServer.deliverText(consultant, me, "在吗？")
        waitUntil("the in-app notice") { ShadowDialog.getLatestDialog() is NoticeDialog }
        val notice = ShadowDialog.getLatestDialog()
        assertEquals("咨询师A", notice.findViewById<TextView>(R.id.tv_notice_title).text.toString())
        assertEquals("在吗？", notice.findViewById<TextView>(R.id.tv_notice_content).text.toString())
        // single() fails on zero or several notifications, so this also checks that only one was
        // posted.
        val bar = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("在吗？", shadowOf(bar).contentText)
        // One notice for the message, not one for each time IM signed in.
        Thread.sleep(200)
        Screens.settle()
        // getShownDialogs covers every dialog shown in this test, so a NoticeDialog from either
        // sign-in would be counted.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is NoticeDialog })
    }

    @Test
    fun theMessageTabListsConversationsWithUnreadCounts() {
        // A message and a photo wait on the IM server before the app starts.
        NimServer.deliverText(consultant, me, "第一条")
        // Two unread items, one text and one image, so the badge below should read 2.
        NimServer.deliver(consultant, MessageBuilder.createImageMessage(me, SessionTypeEnum.P2P, Screens.photo("p.png"), "p.png"))
        val main = launch(AppMainActivity::class.java)
        waitUntil("IM login") { NIMClient.getStatus() == StatusCode.LOGINED }
        // The third tab of the bottom bar is the message tab; its badge counts the unread messages.
        val msgTab = main.findViewById<android.view.ViewGroup>(R.id.container).getChildAt(2)
        waitUntil("the tab's badge") { msgTab.findViewById<TextView>(R.id.home_bottom_tab_num_tv).run { isShown && text.toString() == "2" } }
        msgTab.performClick()
        // Assigned inside the wait lambda because the fragments appear asynchronously. The filter
        // `it.view != null` keeps requireView() below from throwing on a fragment that exists but
        // has no view yet.
        var page: MessageFragment? = null
        waitUntil("the conversation page") {
            page = main.supportFragmentManager.fragments.filterIsInstance<HomeMessageFragment>().firstOrNull()
                ?.childFragmentManager?.fragments?.filterIsInstance<MessageFragment>()?.firstOrNull { it.view != null }
            page != null
        }
        val list = page!!.requireView().findViewById<RecyclerView>(R.id.message_rc)
        // The row's name comes after the user info and remark lookups; a photo reads as its short text.
        waitUntil("the conversation row") { texts(list).containsAll(listOf("[图片]", "咨询师A")) }
        // The unread count in the conversation row, separate from the tab badge checked earlier.
        assertTrue(texts(list).contains("2"))
        // Above the conversations, the official service row from the app's start data.
        assertTrue(texts(page!!.requireParentFragment().requireView().findViewById(R.id.home_message_list)).contains("官方客服"))
    }

    @Test
    fun systemNoticesShowInTheSystemMessageList() {
        // A custom message whose JSON body carries the title and text that the system message list
        // is expected to render.
        NimServer.deliverCustom("system-msg-01", me, "您的提现已到账",
            """{"type":"system_msg","title":"提现通知","msg":"您的提现已到账","uri":""}""")
        launch(AppMainActivity::class.java)
        waitUntil("IM login") { NIMClient.getStatus() == StatusCode.LOGINED }
        val screen = launch(SystemMessageActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.sys_msg_rc)
        waitUntil("the notice") { texts(list).contains("您的提现已到账") }
        assertTrue(texts(list).contains("提现通知"))
        // Having shown the notice, the screen is expected to have cleared the conversation's
        // unread count on the client.
        assertEquals(0, NIMClient.getService(MsgService::class.java)
            .queryRecentContact("system-msg-01", SessionTypeEnum.P2P).unreadCount)
    }

    @Test
    fun aTypedMessageShowsInTheChatAndReachesThePeer() {
        val chat = openChat()
        val list = chat.findViewById<RecyclerView>(R.id.new_im_chat_rc)

        chat.findViewById<EditText>(R.id.im_chat_edit).setText("你好，想咨询一下")
        chat.findViewById<TextView>(R.id.im_chat_send_tv).performClick()
        waitUntil("the sent message in the list") { texts(list).contains("你好，想咨询一下") }
        // The input box is cleared once the send goes through.
        assertEquals("", chat.findViewById<EditText>(R.id.im_chat_edit).text.toString())
        // The server's history must hold exactly this one message, so a double send would fail
        // here.
        assertEquals(listOf("你好，想咨询一下"), NimServer.history(consultant, me).map { it.content })
        // The consultant reads it on their phone: the open chat marks it read.
        NimServer.markRead(consultant, me)
        // The read mark is pushed to the open chat; the test does not reopen it.
        waitUntil("the read mark") { texts(list).contains("已读") }

        NimServer.deliverText(consultant, me, "您好，请讲")
        waitUntil("the reply in the list") { texts(list).contains("您好，请讲") }
        assertTrue(chat.findViewById<TextView>(R.id.im_chat_back_user_name).text.contains("咨询师A"))
    }

    @Test
    fun aMessageArrivingWhileTheChatOpensShowsOnceAfterTheHistory() {
        NimServer.deliverText(consultant, me, "早上好")
        launch(AppMainActivity::class.java)
        waitUntil("IM login") { NIMClient.getStatus() == StatusCode.LOGINED }
        NewImChatActivity.startChat(app, consultant, "test")
        // Only create() runs here, so the message delivered next arrives before the chat is
        // started or resumed.
        val screen = org.robolectric.Robolectric.buildActivity(NewImChatActivity::class.java, shadowOf(app).nextStartedActivity).create()
        try {
            // The consultant writes while the chat still waits for the user info that starts its history load.
            NimServer.deliverText(consultant, me, "在吗？")
            // Finishes the lifecycle after the delivery, so the history load and the live message
            // race as described above.
            val list = screen.start().resume().visible().get().findViewById<RecyclerView>(R.id.new_im_chat_rc)
            waitUntil("the history") { texts(list).contains("早上好") }
            settle()
            // Filtering keeps order and duplicates. A repeated 在吗？ or a reply placed before the
            // history both fail this check.
            assertEquals(listOf("早上好", "在吗？"), texts(list).filter { it == "早上好" || it == "在吗？" })
        } finally {
            // Closing in finally tears down the manually built controller even when an assertion
            // fails.
            screen.close()
        }
    }

    @Test
    fun aPhotoPickedFromThePlusPanelShowsInTheChat() {
        // The media permission is held before the chat opens, so the photo pick does not stop at a
        // permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES)
        val chat = openChat()
        chat.findViewById<android.view.View>(R.id.im_chat_other_icon).performClick()
        val panel = chat.findViewById<RecyclerView>(R.id.im_chat_more_rc)
        // The panel item is found by the text at this resource id, not by its position, so
        // reordering the panel does not break the test.
        val album = chat.getString(2131820959)
        waitUntil("the plus panel") { panel.isShown && texts(panel).contains(album) }
        val photo = Screens.photo("chat.png")
        // The lambda does the click that starts picking, and pickImage supplies the chosen photo
        // to the chat.
        Screens.pickImage(chat, photo) {
            (0 until panel.childCount).map { panel.getChildAt(it) }
                .first { item -> ArrayList<android.view.View>().also { item.findViewsWithText(it, album, android.view.View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
                .performClick()
        }

        val list = chat.findViewById<RecyclerView>(R.id.new_im_chat_rc)
        // Recursively looks for a NewImChatImageView anywhere in the list, since a photo bubble
        // may not contain a text to match.
        fun shown(v: android.view.View): Boolean = v is NewImChatImageView ||
            (v is android.view.ViewGroup && (0 until v.childCount).any { shown(v.getChildAt(it)) })
        waitUntil("the photo in the chat") { shown(list) }
    }

    /** Signs the IM client in from the main frame and opens the chat with the consultant. */
    private fun openChat(): NewImChatActivity {
        launch(AppMainActivity::class.java)
        waitUntil("IM login") { NIMClient.getStatus() == StatusCode.LOGINED }
        // Robolectric records the start intent instead of launching it, so nextStartedActivity
        // picks it up for the launch below.
        NewImChatActivity.startChat(app, consultant, "test")
        val chat = launch(NewImChatActivity::class.java, shadowOf(app).nextStartedActivity)
        // A non-empty header name is the sign that the peer's info has loaded and the chat is
        // usable.
        waitUntil("the chat header") { chat.findViewById<TextView>(R.id.im_chat_back_user_name).text.isNotEmpty() }
        return chat
    }

    /** Clicks [id] in the chat's "more" popup. */
    private fun clickMore(chat: NewImChatActivity, id: Int) {
        // Each settle() lets the popup, and then the action it triggers, run before the next step
        // looks for views.
        chat.findViewById<android.view.View>(R.id.im_chat_more).performClick()
        settle()
        shadowOf(app).latestPopupWindow.contentView.findViewById<android.view.View>(id).performClick()
        settle()
    }

    /**
     * Polls the chat's top-level fragments until one has a view with this id. It returns the first
     * match, so two open dialogs with the same id would be ambiguous.
     */
    private fun dialogView(chat: NewImChatActivity, id: Int): android.view.View {
        var found: android.view.View? = null
        waitUntil("a dialog") {
            found = chat.supportFragmentManager.fragments.mapNotNull { it.view?.findViewById<android.view.View>(id) }.firstOrNull()
            found != null
        }
        return found!!
    }

    /** A user blocked from the chat sends nothing that arrives; unblocked from the list, they do again. */
    @Test
    fun aUserBlockedFromTheChatIsListedAndCanBeUnblocked() {
        val chat = openChat()
        val messages = chat.findViewById<RecyclerView>(R.id.new_im_chat_rc)
        clickMore(chat, R.id.tv_black)
        dialogView(chat, R.id.base_dialog_confirm).performClick()
        waitUntil("the block answer") { ShadowToast.showedToast("已加入黑名单") }
        // A null result from deliverText means the server did not deliver the message after the
        // block.
        assertNull(NimServer.deliverText(consultant, me, "拉黑以后发的"))

        clickMore(chat, R.id.tv_black_list)
        // The black-list entry starts this screen through an intent, which is read and launched by
        // hand.
        val list = launch(UserBlackListActivity::class.java, shadowOf(app).nextStartedActivity)
        waitUntil("the blocked user") { composeTexts(list).contains("咨询师A") }
        clickText(list, list.getString(R.string.string_unblock))
        waitUntil("the list emptied") { !composeTexts(list).contains("咨询师A") }

        // A fresh instance shows that the unblock held on the server, not just in the first list's
        // state.
        val again = launch(UserBlackListActivity::class.java)
        waitUntil("the empty list") { composeTexts(again).contains(again.getString(R.string.string_no_data)) }
        NimServer.deliverText(consultant, me, "解除以后发的")
        // The chat opened at the start must receive again without being reopened.
        waitUntil("the message in the chat") { texts(messages).contains("解除以后发的") }
    }

    @Test
    fun aReportFromTheChatReachesTheServer() {
        val chat = openChat()
        clickMore(chat, R.id.tv_report)
        val edit = dialogView(chat, R.id.report_edit) as EditText
        edit.setText("他在聊天里发广告骚扰我")
        dialogView(chat, R.id.report_agree).performClick()
        waitUntil("the report answer") { ShadowToast.showedToast("举报成功，我们会尽快处理") }
    }

    /** The report dialog that the system rebuilds with the chat (a rotation) still reports the chat's user. */
    @Test
    fun aReportDialogRebuiltWithTheChatStillReportsTheChatsUser() {
        launch(AppMainActivity::class.java)
        waitUntil("IM login") { NIMClient.getStatus() == StatusCode.LOGINED }
        NewImChatActivity.startChat(app, consultant, "test")
        // open() returns a controller that supports recreate(). setClass names the component
        // explicitly for the recorded intent.
        val screen = Screens.open(NewImChatActivity::class.java, shadowOf(app).nextStartedActivity.setClass(app, NewImChatActivity::class.java))
        waitUntil("the chat header") { screen.get().findViewById<TextView>(R.id.im_chat_back_user_name).text.isNotEmpty() }
        clickMore(screen.get(), R.id.tv_report)
        dialogView(screen.get(), R.id.report_edit)
        // Recreation replaces the activity, so every lookup after this must use the new
        // screen.get() instance.
        screen.recreate()
        settle()
        val chat = screen.get()
        (dialogView(chat, R.id.report_edit) as EditText).setText("他在聊天里发广告骚扰我")
        dialogView(chat, R.id.report_agree).performClick()
        waitUntil("the report answer") { ShadowToast.showedToast("举报成功，我们会尽快处理") }
    }

    /** The remark dialog that the system rebuilds with the chat (a rotation) still saves the remark for the chat's user. */
    @Test
    fun aRemarkDialogRebuiltWithTheChatStillSavesTheRemark() {
        // Two accounts exist: the one signed in last becomes the current user, and the first
        // becomes the chat peer.
        val peer = signIn("13800000009")
        myUid = signIn("13812340000")
        launch(AppMainActivity::class.java)
        waitUntil("IM login") { NIMClient.getStatus() == StatusCode.LOGINED }
        // The peer's IM account is formed from its uid in the same form as the consultant
        // constant.
        NewImChatActivity.startChat(app, "ly$peer", "test")
        val screen = Screens.open(NewImChatActivity::class.java, shadowOf(app).nextStartedActivity.setClass(app, NewImChatActivity::class.java))
        waitUntil("the chat header") { screen.get().findViewById<TextView>(R.id.im_chat_back_user_name).text.isNotEmpty() }
        clickMore(screen.get(), R.id.tv_remark)
        dialogView(screen.get(), R.id.remark_edit)
        screen.recreate()
        settle()
        val chat = screen.get()
        (dialogView(chat, R.id.remark_edit) as EditText).setText("老客户")
        dialogView(chat, R.id.remark_save).performClick()
        waitUntil("the save answer") { ShadowToast.showedToast("修改成功") }
    }

    /** A chat opened with the server out of reach says so, and a message typed then is refused, not held back unsent. */
    @Test
    fun aChatOpenedWithoutTheServerSaysSoAndHoldsNoMessageBack() {
        launch(AppMainActivity::class.java)
        waitUntil("IM login") { NIMClient.getStatus() == StatusCode.LOGINED }
        // The backend stops only after IM login, so the chat's own requests are the ones that
        // fail.
        backend.stop()
        NewImChatActivity.startChat(app, consultant, "test")
        val chat = launch(NewImChatActivity::class.java, shadowOf(app).nextStartedActivity)
        waitUntil("the network error") { ShadowToast.showedToast("网络错误，请重试") }
        chat.findViewById<EditText>(R.id.im_chat_edit).setText("在吗")
        chat.findViewById<TextView>(R.id.im_chat_send_tv).performClick()
        settle()
        // With the send refused, the bottom input area is expected to be hidden rather than
        // holding the unsent text.
        assertFalse(chat.findViewById<android.view.View>(R.id.new_im_chat_bottom_parent).isShown)
    }

    /** Unfollowed from the chat's menu, the consultant is offered for following again. */
    @Test
    fun aConsultantUnfollowedFromTheChatMenuIsOfferedForFollowingAgain() {
        val chat = openChat()
        // The first tap on this item follows; the second asks for confirmation and then unfollows.
        clickMore(chat, R.id.dialog_im_more_tv1)
        waitUntil("the follow answer") { ShadowToast.showedToast("关注成功") }
        clickMore(chat, R.id.dialog_im_more_tv1)
        dialogView(chat, R.id.base_dialog_confirm).performClick()
        waitUntil("the unfollow answer") { ShadowToast.showedToast("已取消关注") }
        chat.findViewById<android.view.View>(R.id.im_chat_more).performClick()
        settle()
        // The menu is reopened so its label is rebuilt from the state after the unfollow.
        assertEquals("关注", shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.dialog_im_more_tv1).text.toString())
    }

    @Test
    fun clearingDataRemovesTheConversationsAndHistory() {
        NimServer.deliverText(consultant, me, "在吗")
        launch(AppMainActivity::class.java)
        waitUntil("IM login") { NIMClient.getStatus() == StatusCode.LOGINED }
        val service = NIMClient.getService(MsgService::class.java)
        // Clearing is only meaningful once the conversation exists locally.
        waitUntil("the conversation") { service.queryRecentContact(consultant, SessionTypeEnum.P2P) != null }

        val screen = launch(SettingClearDataActivity::class.java)
        screen.findViewById<TextView>(R.id.setting_clear_confirm).performClick()
        // The screen closing after the confirm tap marks the clear as finished, before local and
        // server state are checked.
        waitUntil("the screen closes") { screen.isFinishing }
        assertEquals(null, service.queryRecentContact(consultant, SessionTypeEnum.P2P))
        // Both the local conversation and the server-side history must be gone.
        assertTrue(NimServer.history(me, consultant).isEmpty())
        assertTrue(ShadowToast.showedToast("删除记录成功"))
    }

    @Test
    fun aRemarkNameSetInTheChatShowsInItsHeader() {
        val chat = openChat()
        // This menu item opens the remark editor, whose saved name should show in the chat header.
        clickMore(chat, R.id.dialog_im_more_tv4)
        (dialogView(chat, R.id.edt_content) as EditText).setText("老王")
        dialogView(chat, R.id.btn_edit).performClick()
        waitUntil("the remark in the header") {
            chat.findViewById<TextView>(R.id.im_chat_back_user_name).text.contains("老王")
        }
    }
}
