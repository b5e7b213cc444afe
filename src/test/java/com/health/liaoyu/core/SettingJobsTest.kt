/*
 * Tests that drive the app's screens end to end, mostly through the Screens helpers. Each test
 * launches an activity, clicks and types into it, and follows the next started screen with
 * followNext or nextStarted. It then checks the outcome against the server's user record from
 * GsonApiHolder, stored preferences, MMKV or the views themselves. The first four tests sign in
 * with a phone number first. The legacy tests open the older screens without signing in.
 */
package com.health.liaoyu.core

import android.app.AlertDialog
import android.content.Context
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import coil.request.SuccessResult
import coil.util.CoilUtils
import com.health.liaoyu.BatchDeleteBirthActivity
import com.health.liaoyu.FactDetailActivity
import com.health.liaoyu.FeedbackActivity
import com.health.liaoyu.R
import com.health.liaoyu.SetMybirthdayActivity
import com.health.liaoyu.ShareWithQrActivity
import com.health.liaoyu.SubscriptionManager
import com.health.liaoyu.accounts.PersonLoader
import com.health.liaoyu.adapter.BirthListAdapter
import com.health.liaoyu.entity.Person
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.activity.AlertTipsActivity
import com.health.liaoyu.new_liaoyu.fragment.HomeFragment
import com.health.liaoyu.new_liaoyu.compose.login.LoginStartActivity
import com.health.liaoyu.new_liaoyu.compose.setting.AccountSettingActivity
import com.health.liaoyu.new_liaoyu.compose.setting.ComSettingActivity
import com.health.liaoyu.new_liaoyu.compose.setting.ReplacePhoneActivity
import com.health.liaoyu.new_liaoyu.compose.user.UserContentSettingActivity
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import java.io.File
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/** Profile and avatar, the settings hub and logging out, the bound phone, server-driven alerts. */
class SettingJobsTest : AppUnderTest() {

    /**
     * Picks a photo file as the new avatar, then confirms the saved profile and that the home
     * header loads that same avatar.
     */
    @Test
    fun editOwnProfileSavesANewAvatarNicknameGenderAndBirthday() {
        signIn("13812345678")
        // The image permission is granted before the screen opens, so the pick step below runs
        // with media access already held.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES)
        val edit = launch(UserContentSettingActivity::class.java)
        // The default nickname shown here is "用户" plus the last four digits of the signed-in
        // number: 13812345678 gives 用户5678.
        Screens.waitUntil("profile loaded") { Screens.composeTexts(edit).contains("用户5678") }
        val avatar = Screens.photo("avatar.png")
        // The clicks in the block open the chooser, and pickImage answers that chooser with the
        // avatar file.
        Screens.pickImage(edit, avatar) {
            Screens.clickBlank(edit)
            clickDialog(edit, R.id.select_image)
        }
        Screens.waitUntil("the uploaded avatar") { Screens.composeTexts(edit).contains(edit.getString(R.string.user_setting_avatar)) }
        // Field 0 is the first text field on the screen, which this test uses for the nickname.
        Screens.typeInto(edit, 0, "小雨")
        Screens.clickText(edit, edit.getString(R.string.user_setting_female))
        // The date dialog is confirmed without changes, so the birth year comes from the picker's
        // preset; the check below expects 1995.
        Screens.clickText(edit, "请选择")
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.date_picker_confirm_btn).performClick()
        Screens.clickText(edit, "保存")
        Screens.waitUntil("saved") { edit.isFinishing }

        val me = GsonApiHolder().service.getUserInfo().blockingFirst()
        assertEquals("小雨", me.nickname)
        // Gender 2 is what the server stores after the female option is clicked.
        assertEquals(2, me.gender)
        assertEquals(1995, me.birth_y)
        // Downloads the returned avatar URL and compares its bytes with the local file, so the
        // check covers the uploaded content and not just a changed link.
        assertTrue(java.net.URL(me.avatar).readBytes().contentEquals(avatar.readBytes()))
        // The home tab's header shows the new avatar.
        val main = launch(AppMainActivity::class.java)
        Screens.waitUntil("the header's avatar") {
            // The fragment or its view may not exist yet, so a null here just makes the wait poll
            // again.
            val header = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()?.view?.findViewById<ImageView>(R.id.avatar)
            // Coil's last result for the header ImageView must be a success whose request data
            // equals the new avatar URL.
            header != null && (CoilUtils.result(header) as? SuccessResult)?.request?.data == me.avatar
        }
    }

    @Test
    fun settingsHubListsTheServerRowsAndOpensTheirScreensAndLogsOut() {
        signIn("13812345678")
        // The main screen is opened first so the logout check can show that it finishes as well.
        val main = launch(AppMainActivity::class.java)
        val hub = launch(ComSettingActivity::class.java)
        Screens.waitUntil("rows") { Screens.composeTexts(hub).contains("账号与安全") }
        assertTrue(Screens.composeTexts(hub).containsAll(listOf("个人资料", "黑名单", "清除聊天记录")))
        Screens.clickText(hub, "账号与安全")
        val account = followNext("account settings")
        assertTrue(account is AccountSettingActivity)
        // The account screen shows the number the test signed in with.
        Screens.waitUntil("bound phone") { Screens.composeTexts(account).any { it.contains("13812345678") } }

        // Logging out leaves only the login screen: back from it leaves the app.
        Screens.clickText(account, account.getString(R.string.logout))
        // Confirms the logout dialog that the logout row opens.
        clickDialog(account as AccountSettingActivity, R.id.base_dialog_confirm)
        assertTrue(followNext("the login screen") is LoginStartActivity)
        // Every earlier screen finishing means the login screen is left alone on the stack.
        assertTrue(main.isFinishing && hub.isFinishing && account.isFinishing)
        // Logout also clears the stored user token.
        assertTrue(MMKVUtils.getUserToken().isEmpty())
    }

    @Test
    fun changeBoundPhoneWithACodeSentToTheNewNumber() {
        signIn("13812345678")
        // The countdown runs on the app's timer clock, which the test moves a second at a time.
        val clock = TestScheduler(System.currentTimeMillis(), TimeUnit.MILLISECONDS)
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val replace = launch(ReplacePhoneActivity::class.java)
        // The page first checks the bound number, counting down in its dialog, and shows the result there.
        for (n in 3 downTo 1) {
            Screens.waitUntil("$n s left") { Screens.composeTexts(replace).contains("正在验证，预计需要${n}秒") }
            clock.advanceTimeBy(1, TimeUnit.SECONDS)
        }
        Screens.waitUntil("number checked") { Screens.composeTexts(replace).any { it.contains("13812345678") } }
        // Waits for the dialog's own closing text once the result is shown.
        Screens.waitUntil("the dialog closing") { Screens.composeTexts(replace).contains("3秒后关闭") }
        Screens.typeInto(replace, 0, "13987654321")
        Screens.clickText(replace, "获取验证码")
        // Field 1 takes the code sent to the new number; sentCode fetches it so the flow never
        // needs a real SMS.
        Screens.typeInto(replace, 1, sentCode("13987654321"))
        Screens.clickText(replace, "确认更换")
        // Confirms the prompt that 确认更换 opens.
        Screens.clickText(replace, "确定")
        Screens.waitUntil("changed") { Screens.composeTexts(replace).contains("我知道了") }
        Screens.clickText(replace, "我知道了")

        assertTrue(Screens.composeTexts(replace).any { it.contains("13987654321") })
        // The server record must carry the new number, not just the page.
        val phone = GsonApiHolder().service.getUserInfo().blockingFirst().phone
        assertEquals("13987654321", phone)
    }

    @Test
    fun serverAlertLinkShowsItsDialogAndItsActionOpensTheTarget() {
        signIn("13812345678")
        launch(ComSettingActivity::class.java)
        // The alert payload is a title, a content text and one action, whose uri is the account
        // settings link.
        val json = """{"title":"系统通知","content":"请完善资料","action":[{"name":"去设置","uri":"liaoyu://accountsetting"}]}"""
        // The JSON is URL-encoded into the alert link's intent parameter and handed to UriJumper
        // as a deep link would be.
        UriJumper("liaoyu://alert?intent=" + URLEncoder.encode(json, "UTF-8")).handleUri()
        val alert = followNext("alert")
        assertTrue(alert is AlertTipsActivity)
        assertEquals("系统通知", alert.findViewById<TextView>(R.id.alert_title).text.toString())
        assertEquals("请完善资料", alert.findViewById<TextView>(R.id.alert_content).text.toString())

        Screens.clickViewText(alert, "去设置")
        // The action finishes the alert and then opens its target.
        assertTrue(alert.isFinishing)
        assertTrue(followNext("alert action") is AccountSettingActivity)
    }

    /** Legacy 我的生日: turning off "visible to others" while the year shows hides the birthday (mode 2), as the screen shows on reopening. */
    @Test
    fun hidingMyBirthdayFromOthersStaysHidden() {
        // Clicking toggles the switch to off.
        launch(SetMybirthdayActivity::class.java).findViewById<ToggleButton>(R.id.visibleToOthers).performClick()
        // Closing the screen first means the second launch reads the stored setting, not the old
        // view.
        Screens.closeOpened()
        assertFalse(launch(SetMybirthdayActivity::class.java).findViewById<ToggleButton>(R.id.visibleToOthers).isChecked)
    }

    /** Legacy feedback's #changeEv command: picking 线上环境 stores the online environment. */
    @Test
    fun theFeedbackEnvironmentCommandPicksTheOnlineEnvironment() {
        val feedback = launch(FeedbackActivity::class.java)
        feedback.findViewById<EditText>(R.id.feed_input).setText("#changeEv")
        feedback.findViewById<android.view.View>(R.id.feed_send).performClick()
        // Item 0 of the command's list is the online choice that the test picks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        Screens.settle()
        // The flag defaults to false here, so true shows the command wrote it.
        assertTrue(app.getSharedPreferences("legacy_prefs", Context.MODE_PRIVATE).getBoolean("online_env", false))
    }

    /** Legacy batch management: cancelling the reminder dialog for one selected friend leaves that friend's reminders as they were. */
    @Test
    fun cancellingTheBatchReminderDialogLeavesTheFriendUnchanged() {
        // Stores exactly one friend, so selecting all selects only that friend.
        PersonLoader.getInstance().savePersons(listOf(Person(1990, 5, 1).apply { name = "小明" }), null)
        val batch = launch(BatchDeleteBirthActivity::class.java)
        val list = batch.findViewById<StickyListHeadersListView>(R.id.list_person)
        Screens.waitUntil("the friend listed") { list.adapter != null }
        batch.findViewById<CheckBox>(R.id.selectAll).performClick()
        // single() fails unless exactly one friend is selected.
        val friend = (list.adapter as BirthListAdapter).selected.single()
        // The reminder set is captured before the dialog so cancelling can be compared against it.
        val before = friend.remindSet
        batch.findViewById<android.view.View>(R.id.tv_remind).performClick()
        // The negative button cancels the reminder dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        Screens.settle()
        assertEquals(before, friend.remindSet)
    }

    /** Legacy subscriptions: the screen opens and its back arrow closes it. */
    @Test
    fun theSubscriptionScreenOpensAndItsBackArrowClosesIt() {
        val screen = launch(SubscriptionManager::class.java)
        screen.findViewById<android.view.View>(R.id.iv_back).performClick()
        assertTrue(screen.isFinishing)
    }

    /** Legacy fact detail: sharing draws the fact's page into an image and opens the share screen with it. */
    @Test
    fun sharingAFactOpensTheShareScreenWithThePageImage() {
        val fact = launch(FactDetailActivity::class.java, android.content.Intent().putExtra("factUuid", "fact-1"))
        fact.findViewById<android.view.View>(R.id.iv_share).performClick()
        // The share click must start another screen; the !! fails the test if nothing was started.
        val share = nextStarted()!!
        assertEquals(ShareWithQrActivity::class.java.name, share.component?.className)
        // The img extra is the path of the drawn page image, which must be non-empty on disk.
        assertTrue(File(share.getStringExtra("img")!!).length() > 0)
        // The share screen is opened with the very intent the fact screen built.
        val qr = launch(ShareWithQrActivity::class.java, share)
        var weibo: android.content.Intent? = null
        // Clicks the Weibo button until it starts an intent, since the picture may not be ready on
        // the first click.
        Screens.waitUntil("the picture handed to Weibo") { qr.findViewById<android.view.View>(R.id.shareToWeibo).performClick(); weibo = nextStarted(); weibo != null }
        // The picture reaches Weibo as a content: uri, the kind FileProvider hands out, not as a
        // file path.
        assertEquals("content", weibo!!.getParcelableExtra<android.net.Uri>(android.content.Intent.EXTRA_STREAM)?.scheme)
    }
}
