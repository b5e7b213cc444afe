/*
 * Checks the start path: the splash's routing, the login consent, a wrong SMS code, an ended
 * session, and the picture picker's hand-off. Each test begins with reset app state and a fresh
 * backend from AppUnderTest. It drives screens through the Screens helpers and judges the app by
 * the screen it asks to open next, the toasts it shows and the token MMKVUtils holds. Routing
 * checks read the requested intent's class name and do not open that screen.
 */
package com.health.liaoyu.core

import com.health.liaoyu.R
import com.health.liaoyu.app.ui.activity.splash.SplashActivity
import com.health.liaoyu.backend.BackendStandIn
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.compose.login.AuthCodeActivity
import com.health.liaoyu.new_liaoyu.compose.login.LoginStartActivity
import com.health.liaoyu.new_liaoyu.compose.setting.ComSettingActivity
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.health.liaoyu.new_liaoyu.utils.NewImageUtils
import com.luck.picture.lib.entity.LocalMedia
import org.robolectric.Shadows.shadowOf
import com.health.liaoyu.utils.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** The rules the start path rests on: routing, consent, wrong codes, an ended session; and the picture picker's hand-off. */
class CoreRulesTest : AppUnderTest() {

    @Test
    fun aSignedInLaunchGoesFromTheSplashToTheMainFrameNotToLogin() {
        // signIn stores the login as the code screen does, so the splash starts with a signed-in
        // user.
        signIn("13812345678")
        launchSplash()
        var next: String? = null
        // The splash may wait on delays or network answers, so the looper runs until some screen
        // is requested; only that first request is compared.
        Screens.waitUntil("next screen") { next = nextStarted()?.component?.className; next != null }
        assertEquals(AppMainActivity::class.java.name, next)
    }

    private fun launchSplash() {
        // Unlike launch this does not settle, because the caller's waitUntil runs the looper;
        // Screens still records the controller, so it is closed after the test.
        Screens.open(SplashActivity::class.java)
    }

    @Test
    fun loginWithoutTickingTheAgreementOnlyShowsTheTip() {
        val login = launch(LoginStartActivity::class.java)
        Screens.clickText(login, login.getString(R.string.login))
        assertNull(nextStarted())
        assertTrue(ShadowToast.showedToast(login.getString(R.string.login_agree_tips)))
        assertFalse(AppPrefs.isPrivacyAgreed())
    }

    /** The login pill takes a tap within its padding, beside its text, as one on the text. */
    @Test
    fun aTapOnTheLoginPillBesideItsTextIsALoginTap() {
        val login = launch(LoginStartActivity::class.java)
        // A -30 dp offset puts the tap left of the text's left edge, inside the pill's padding; at
        // density 2.0 that is 60 px left of the text.
        Screens.tapBeside(login, login.getString(R.string.login), -30f)
        assertTrue(ShadowToast.showedToast(login.getString(R.string.login_agree_tips)))
    }

    @Test
    fun aWrongSmsCodeSignsNobodyIn() {
        val auth = launch(AuthCodeActivity::class.java)
        Screens.typeInto(auth, 0, "13812345678")
        Screens.clickText(auth, "获取")
        // The typed code always differs from the sent one: 111111 if the backend sent 000000,
        // otherwise 000000.
        val wrong = if (sentCode("13812345678") == "000000") "111111" else "000000"
        Screens.typeInto(auth, 1, wrong)
        Screens.clickText(auth, "登录")
        // The login answer arrives on a network thread, so the pause gives it time before settle
        // runs its callback on the main looper.
        Thread.sleep(300)
        Screens.settle()

        assertNull(nextStarted())
        assertFalse(auth.isFinishing)
        assertTrue(MMKVUtils.getUserToken().isEmpty())
    }

    @Test
    fun aTokenTheServerNoLongerKnowsEndsTheSessionAtTheNextRequest() {
        signIn("13812345678")
        // A fresh server has forgotten every session the old one gave out.
        backend.stop()
        backend = BackendStandIn.start()
        // The new backend has a new URL, so the property is set again, while the app keeps the old
        // token.
        System.setProperty("liaoyu.stagingUrl", backend.url())
        launch(ComSettingActivity::class.java)
        // The settings screen's first request is refused, and the app is expected to return to
        // LoginStartActivity and clear the token.
        Screens.waitUntil("back to login") { nextStarted()?.component?.className == LoginStartActivity::class.java.name }
        assertTrue(MMKVUtils.getUserToken().isEmpty())
    }

    /** Each picture entry (gallery or camera, with a crop or an error callback) hands the picked photo to its caller. */
    @Test
    fun everyPictureEntryHandsThePickedPhotoToItsCaller() {
        signIn("13812345678")
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        val screen = launch(ComSettingActivity::class.java)
        val photo = Screens.photo("pick.png")
        val images = NewImageUtils.getInstance()
        val got = mutableListOf<String>()
        // single() fails the test if an entry hands back anything but exactly one picture.
        val onResult: (List<LocalMedia>) -> Unit = { got += it.single().realPath }
        val entries: List<() -> Unit> = listOf(
            { images.pickImagesFromGalleryWithError(screen, 1, onResult) {} },
            { images.takePhoto(screen, onResult) },
            { images.takePhotoWithError(screen, onResult) {} },
            { images.takePhotoWithCrop(screen, onResult) })
        // pickImage resets the picker's repeat-tap guard before each entry, so four openings in
        // quick succession are all handled.
        for (entry in entries) Screens.pickImage(screen, photo, entry)
        // Four entries must yield the photo's path four times, in entry order.
        assertEquals(List(entries.size) { photo.path }, got)
    }
}
