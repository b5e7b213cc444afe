/*
 * Drives a first launch from the splash through privacy consent to the login start screen. It also
 * checks that the start alert set on the backend is shown once and that its confirm button opens
 * the link given to it. The steps depend on order: consent must be recorded before the alert can
 * appear. The final splash launch relies on that stored consent, with nobody signed in.
 */
package com.health.liaoyu.core

import com.health.liaoyu.R
import com.health.liaoyu.app.ui.activity.splash.SplashActivity
import com.health.liaoyu.new_liaoyu.compose.login.LoginStartActivity
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog
import com.health.liaoyu.utils.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The launch, privacy consent and the operator's start alert; StartApp goes on through sign-in by phone and SMS code to the main frame. */
class StartJobsTest : AppUnderTest() {

    @Test
    fun firstLaunchWaitsForConsentThenRoutesToLogin() {
        // The second argument's text and the last argument's link are the two values asserted
        // below, on the dialog's content and on the started intent.
        backend.setStartAlert("服务升级", "新版服务条款已生效", "知道了", "", "查看", "https://m.health-app.example/notice")
        val splash = launch(SplashActivity::class.java)
        // No consent yet: the splash stays until the user taps it.
        assertNull(nextStarted())
        // The first child of the content frame is the activity's own root view, so clicking it is
        // the tap the splash waits for.
        splash.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        val login = followNext("login start") as LoginStartActivity
        assertTrue(splash.isFinishing)

        // Ticking the agreement records consent (and starts the SDKs); a later launch goes
        // straight on to login while nobody is signed in.
        Screens.clickText(login, "is Login")
        assertTrue(AppPrefs.isPrivacyAgreed())
        // The startup call it makes brings the operator's alert, shown once; its link opens the page it names.
        Screens.waitUntil("the start alert") { login.supportFragmentManager.fragments.any { it is BaseTitleDialog } }
        val alert = login.supportFragmentManager.fragments.filterIsInstance<BaseTitleDialog>().single().requireView()
        assertEquals("新版服务条款已生效", alert.findViewById<android.widget.TextView>(R.id.base_dialog_content).text.toString())
        alert.findViewById<android.view.View>(R.id.base_dialog_confirm).performClick()
        assertEquals("https://m.health-app.example/notice", nextStarted()?.dataString)
        launch(SplashActivity::class.java)
        assertEquals(LoginStartActivity::class.java.name, nextStarted()?.component?.className)
    }
}
