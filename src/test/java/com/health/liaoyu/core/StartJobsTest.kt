package com.health.liaoyu.core

import com.health.liaoyu.app.ui.activity.splash.SplashActivity
import com.health.liaoyu.new_liaoyu.compose.login.LoginStartActivity
import com.health.liaoyu.utils.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The launch and privacy consent; StartApp goes on through sign-in by phone and SMS code to the main frame. */
class StartJobsTest : AppUnderTest() {

    @Test
    fun firstLaunchWaitsForConsentThenRoutesToLogin() {
        val splash = launch(SplashActivity::class.java)
        // No consent yet: the splash stays until the user taps it.
        assertNull(nextStarted())
        splash.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        val login = followNext("login start") as LoginStartActivity
        assertTrue(splash.isFinishing)

        // Ticking the agreement records consent (and starts the SDKs); a later launch goes
        // straight on to login while nobody is signed in.
        Screens.clickText(login, "is Login")
        assertTrue(AppPrefs.isPrivacyAgreed())
        launch(SplashActivity::class.java)
        assertEquals(LoginStartActivity::class.java.name, nextStarted()?.component?.className)
    }
}
