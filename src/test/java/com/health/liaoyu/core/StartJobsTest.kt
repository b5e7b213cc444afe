package com.health.liaoyu.core

import com.health.liaoyu.R
import com.health.liaoyu.app.ui.activity.splash.SplashActivity
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.compose.login.AuthCodeActivity
import com.health.liaoyu.new_liaoyu.compose.login.LoginStartActivity
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.health.liaoyu.utils.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The launch, privacy consent and sign-in by phone and SMS code. */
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

    @Test
    fun signInByPhoneAndSmsCodeOpensTheMainFrame() {
        val login = launch(LoginStartActivity::class.java)
        Screens.clickText(login, "is Login")
        Screens.clickText(login, login.getString(R.string.login))
        val auth = followNext("auth code") as AuthCodeActivity

        Screens.typeInto(auth, 0, "13812345678")
        Screens.clickText(auth, "获取")
        Screens.waitUntil("code sent") { backend.lastCode("13812345678") != null }
        Screens.waitUntil("ticket") { Screens.composeTexts(auth).none { it == "获取" } }
        Screens.typeInto(auth, 1, backend.lastCode("13812345678")!!)
        Screens.clickText(auth, "登录")

        val main = followNext("main frame")
        assertTrue(main is AppMainActivity)
        assertTrue(MMKVUtils.getUserToken().isNotEmpty())
        assertTrue(MMKVUtils.getUserId() > 0)
        assertTrue(main.intent.getBooleanExtra("intentRefresh", false))
        assertTrue(auth.isFinishing)
    }
}
