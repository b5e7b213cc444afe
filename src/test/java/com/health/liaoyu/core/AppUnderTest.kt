package com.health.liaoyu.core

import account.LoginHandler
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import com.health.liaoyu.MyApplication
import com.health.liaoyu.R
import com.health.liaoyu.backend.BackendStandIn
import com.health.liaoyu.new_liaoyu.manager.AgoraManager
import com.health.liaoyu.new_liaoyu.manager.NimClientManager
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.net.RetrofitUtils
import com.health.liaoyu.new_liaoyu.utils.SpHelper
import com.health.liaoyu.testsupport.ShadowMMKV
import com.health.liaoyu.utils.AppPrefs
import com.netease.nimlib.sdk.NimServer
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The app as the manifest starts it (MyApplication), pointed at a fresh backend stand-in through
 * the app's own test-environment switch, as the account page's switch sets it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
abstract class AppUnderTest {

    lateinit var backend: BackendStandIn
    val app: MyApplication get() = RuntimeEnvironment.getApplication() as MyApplication

    @Before
    fun startBackend() {
        resetAppState()
        backend = BackendStandIn.start()
        System.setProperty("liaoyu.stagingUrl", backend.url())
        app.testUrl = true
    }

    @After
    fun stopBackend() {
        Screens.closeOpened()
        backend.stop()
        RxJavaPlugins.setComputationSchedulerHandler(null) // a test's timer clock
    }

    companion object {
        /**
         * Leaves the app's process-wide state as a fresh install has it, whatever an earlier test (of any
         * class) left: the MMKV stand-in's static map, SpHelper's preferences (it keeps the first test's
         * file), the IM stand-in and NimClientManager's record of its observers, the header cache and
         * the RTM login (AgoraManager keeps its client and flag, so the next main frame would not log
         * in), the last released as the app's logout does.
         */
        fun resetAppState() {
            ShadowMMKV.reset()
            (SpHelper::class.java.getDeclaredField("prefs").apply { isAccessible = true }
                .get(SpHelper.getInstance()) as SharedPreferences).edit().clear().commit()
            NimServer.reset()
            // The IM stand-in drops its observers as a new process has none, so NimClientManager
            // (a process-wide singleton) registers its own again at the next login.
            for (flag in listOf("onlineStatusObserved", "recentContactsObserved", "incomingMessagesObserved")) {
                NimClientManager::class.java.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(NimClientManager.getInstance(), false)
            }
            RetrofitUtils.getInstanceLazy().resetHeaders()
            AgoraManager.rtmClient?.release()
            AgoraManager.rtmClient = null
            AgoraManager.getInstance().reset()
        }
    }

    /** Signs in through the app's own login calls (code sent, code typed) and keeps it as ComAuthCodeActivity does. */
    fun signIn(phone: String): Int {
        val service = GsonApiHolder().service
        val ticket = service.sendVerifyCode(phone, 5).blockingFirst().ticket
        val login = service.loginEase("86", phone, backend.lastCode(phone)!!, ticket ?: "").blockingFirst()
        AppPrefs.setPrivacyAgreed(true)
        LoginHandler.saveLoginInfo(login) {}
        return login.uid
    }

    /** The code sent to [phone], once the app shows it has the send-code answer (its 验证码已发送 toast), as a user waits. */
    fun sentCode(phone: String): String {
        Screens.waitUntil("code sent") { ShadowToast.showedToast(app.getString(R.string.auth_code_success)) }
        return backend.lastCode(phone)!!
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T {
        intent.setClass(app, cls)
        val activity = Screens.open(cls, intent).get()
        Screens.settle()
        return activity
    }

    /** The next screen the app asked to open (from any activity or the application). */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Opens the screen [intent] names, resolving a deep link through the manifest's filters. */
    @Suppress("UNCHECKED_CAST")
    fun follow(intent: Intent): Activity {
        val name = intent.component?.className
            ?: app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.name
            ?: throw AssertionError("no screen for $intent")
        return launch(Class.forName(name) as Class<Activity>, intent)
    }

    /** Waits for the app to open a screen and opens it. */
    fun followNext(what: String): Activity {
        var next: Intent? = null
        Screens.waitUntil(what) { next = nextStarted(); next != null }
        return follow(next!!)
    }

    /** Clicks the button [id] of the dialog fragment the activity shows. */
    fun clickDialog(activity: FragmentActivity, id: Int) {
        Screens.waitUntil("a dialog") { activity.supportFragmentManager.fragments.any { it.view?.findViewById<android.view.View>(id) != null } }
        activity.supportFragmentManager.fragments.first { it.view?.findViewById<android.view.View>(id) != null }
            .requireView().findViewById<android.view.View>(id).performClick()
        Screens.settle()
    }
}
