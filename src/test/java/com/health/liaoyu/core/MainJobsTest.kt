package com.health.liaoyu.core

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.compose.login.LoginStartActivity
import com.health.liaoyu.new_liaoyu.compose.setting.AccountSettingActivity
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.health.liaoyu.new_liaoyu.view.HomeBottomTabView
import com.health.liaoyu.new_liaoyu.view.dialog.HomeLiveDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Leaving the session, the main frame, and the home tab's consultants. */
class MainJobsTest : AppUnderTest() {

    private fun tabs(view: View): List<HomeBottomTabView> = when (view) {
        is HomeBottomTabView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { tabs(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun shownTabs(main: AppMainActivity) =
        main.supportFragmentManager.fragments.filter { it.isVisible && it !is DialogFragment }.map { it.javaClass.simpleName }

    @Test
    fun logoutFromAccountSettingsEndsTheSessionAndOpensLogin() {
        signIn("13812345678")
        val account = launch(AccountSettingActivity::class.java)
        Screens.clickText(account, account.getString(R.string.logout))
        clickDialog(account, R.id.base_dialog_confirm)

        assertEquals(LoginStartActivity::class.java.name, nextStarted()?.component?.className)
        assertTrue(account.isFinishing)
        assertTrue(MMKVUtils.getUserToken().isEmpty())
    }

    @Test
    fun mainFrameSwitchesTabsAndOpensTheLinkItWasStartedWith() {
        signIn("13812345678")
        val main = launch(AppMainActivity::class.java, Intent().putExtra("uri", "liaoyu://accountsetting"))
        assertTrue(followNext("the start link") is AccountSettingActivity)

        // The main frame invites to the first live room the server lists.
        Screens.waitUntil("live invite") { main.supportFragmentManager.fragments.any { it is HomeLiveDialog } }

        val tabs = tabs(main.window.decorView)
        assertEquals(3, tabs.size)
        assertEquals(listOf("HomeFragment"), shownTabs(main))
        tabs[1].performClick()
        Screens.settle()
        assertEquals(listOf("HomeAnswerFragment"), shownTabs(main))
        assertTrue(tabs[1].getSelect() && !tabs[0].getSelect())
        tabs[2].performClick()
        Screens.settle()
        assertEquals(listOf("HomeMessageFragment"), shownTabs(main))
        tabs[0].performClick()
        Screens.settle()
        assertEquals(listOf("HomeFragment"), shownTabs(main))
    }

    @Test
    fun homeTabListsTheRecommendedConsultantsWithTheirPrices() {
        signIn("13812345678")
        val main = launch(AppMainActivity::class.java)
        Screens.waitUntil("recommended consultants") { Screens.viewTexts(main).contains("咨询师C") }
        val texts = Screens.viewTexts(main)
        assertTrue(texts.containsAll(listOf("咨询师A", "擅长情感问题", "1钻/分钟", "咨询师B", "2钻/分钟", "咨询师C", "3钻/分钟")))
    }
}
