package com.health.liaoyu.im

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.health.liaoyu.MyApplication
import com.health.liaoyu.backend.BackendStandIn
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.net.RetrofitUtils
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.health.liaoyu.testsupport.ShadowMMKV
import com.netease.nimlib.sdk.NimServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The app as the manifest starts it (MyApplication), pointed at a fresh backend stand-in through
 * the app's test-environment switch, with a user signed in through the app's own login calls.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
abstract class ImAppTest {

    lateinit var backend: BackendStandIn
    val app: MyApplication get() = RuntimeEnvironment.getApplication() as MyApplication
    var myUid = 0
    val me get() = "ly$myUid"

    @Before
    fun startBackend() {
        NimServer.reset()
        backend = BackendStandIn.start()
        System.setProperty("liaoyu.stagingUrl", backend.url())
        app.testUrl = true
        myUid = signIn("13812340000")
    }

    @After
    fun stopBackend() {
        backend.stop()
        NimServer.reset()
    }

    /** Signs in by phone and SMS code through the app's API, as the login screens do. */
    fun signIn(phone: String): Int {
        RetrofitUtils.getInstanceLazy().resetHeaders()
        MMKVUtils.put("userToken", "")
        val service = GsonApiHolder().service
        val ticket = service.sendVerifyCode(phone, 5).blockingFirst().ticket
        val login = service.loginEase("86", phone, backend.lastCode(phone)!!, ticket!!).blockingFirst()
        MMKVUtils.put("userId", login.uid)
        MMKVUtils.put("userToken", login.token)
        RetrofitUtils.getInstanceLazy().resetHeaders()
        return login.uid
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T {
        intent.setClass(app, cls)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        settle()
        return activity
    }

    /** Runs the main looper until [done] holds; network answers come on other threads. */
    fun waitUntil(what: String, timeoutMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    fun settle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
}
