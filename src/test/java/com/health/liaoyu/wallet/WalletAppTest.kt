package com.health.liaoyu.wallet

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.health.liaoyu.MyApplication
import com.health.liaoyu.backend.BackendStandIn
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.net.RetrofitUtils
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.health.liaoyu.testsupport.ShadowMMKV
import com.health.liaoyu.utils.AppPrefs
import com.netease.nimlib.sdk.NimServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The app as the manifest starts it, pointed at a fresh backend stand-in through its own
 * test-environment switch; a user signs in through the app's login calls.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
abstract class WalletAppTest {
    lateinit var backend: BackendStandIn
    val app: MyApplication get() = RuntimeEnvironment.getApplication() as MyApplication

    @Before
    fun startBackend() {
        NimServer.reset()
        backend = BackendStandIn.start()
        System.setProperty("liaoyu.stagingUrl", backend.url())
        app.testUrl = true
        RetrofitUtils.getInstanceLazy().resetHeaders()
    }

    @After
    fun stopBackend() {
        backend.stop()
        NimServer.reset()
    }

    /** Signs in with the SMS code the backend sent, as the login screens do; returns the uid. */
    fun signIn(phone: String): Int {
        val service = GsonApiHolder().service
        val ticket = service.sendVerifyCode(phone, 5).blockingFirst().ticket
        val login = service.loginEase("86", phone, backend.lastCode(phone)!!, ticket!!).blockingFirst()
        AppPrefs.setPrivacyAgreed(true)
        MMKVUtils.put("userId", login.uid)
        MMKVUtils.put("userToken", login.token)
        RetrofitUtils.getInstanceLazy().resetHeaders()
        return login.uid
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): ActivityController<T> {
        intent.setClass(app, cls)
        return Robolectric.buildActivity(cls, intent).setup().also { settle() }
    }

    /** The next screen the app asked to open. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    fun waitUntil(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    fun settle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun SemanticsNode.tree(): Sequence<SemanticsNode> =
        sequence { yield(this@tree); children.forEach { yieldAll(it.tree()) } }

    private fun nodes(activity: Activity): Sequence<SemanticsNode> =
        composeRoots(activity.window.decorView).asSequence()
            .flatMap { it.semanticsOwner.unmergedRootSemanticsNode.tree() }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()

    /** Every text the Compose content of [activity] shows. */
    fun texts(activity: Activity): List<String> = nodes(activity).flatMap { it.texts() }.toList()

    /** Clicks the clickable Compose element that holds [text]. */
    fun click(activity: Activity, text: String) {
        val all = nodes(activity).toList()
        val target = all.firstOrNull { it.texts().contains(text) }
            ?: throw AssertionError("no '$text' in ${texts(activity)}")
        var node: SemanticsNode? = target
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        (node ?: throw AssertionError("'$text' is not clickable")).config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }
}
