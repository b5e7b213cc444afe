/*
 * Base class for the IM tests. Before each test it clears app state and the Room database, starts
 * a fresh backend, points the app at it through a system property and the test-URL flag, and signs
 * a user in by phone. Subclasses drive screens through launch, waitUntil and settle. They read or
 * click Compose content by walking the semantics tree under every Compose root in a window.
 * Teardown waits and settles before closing screens and stopping the backend, so late replies are
 * handled within the finishing test.
 */
package com.health.liaoyu.im

import account.LoginHandler
import android.app.Activity
import android.content.Intent
import com.health.liaoyu.MyApplication
import com.health.liaoyu.backend.BackendStandIn
import com.health.liaoyu.core.AppUnderTest
import com.health.liaoyu.core.Screens
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.testsupport.ShadowMMKV
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

/**
 * The app as the manifest starts it (MyApplication), pointed at a fresh backend stand-in through
 * the app's test-environment switch, with a user signed in through the app's own login calls.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
abstract class ImAppTest {

    lateinit var backend: BackendStandIn
    val app: MyApplication get() = RuntimeEnvironment.getApplication() as MyApplication
    /**
     * Holds the uid that signIn returns, and me builds the IM account name from it. Both are only
     * meaningful after startBackend has run.
     */
    var myUid = 0
    val me get() = "ly$myUid"

    @Before
    fun startBackend() {
        AppUnderTest.resetAppState()
        // The Room database (remark names) outlives a test too: clear it off the main thread, as Room requires.
        Thread { com.health.liaoyu.new_liaoyu.room.database.LyRoomDatabase.getDatabase()?.clearAllTables() }
            .apply { start(); join() }
        backend = BackendStandIn.start()
        // Set before signIn, so its very first API calls already reach this test's backend.
        System.setProperty("liaoyu.stagingUrl", backend.url())
        app.testUrl = true
        myUid = signIn("13812340000")
    }

    @After
    fun stopBackend() {
        // Answers still on their way (each resumed screen asks for the IM token) land in this
        // test, not in the next one's fresh state.
        Thread.sleep(300)
        settle()
        Screens.closeOpened()
        backend.stop()
    }

    /** Signs in by phone and SMS code through the app's API and keeps it, as the login screens do. */
    fun signIn(phone: String): Int {
        val service = GsonApiHolder().service
        // The ticket from the code request must go into loginEase together with the code. lastCode
        // reads the code the backend recorded for this phone, and each !! fails the test at once
        // if a value is null.
        val ticket = service.sendVerifyCode(phone, 5).blockingFirst().ticket
        val login = service.loginEase("86", phone, backend.lastCode(phone)!!, ticket!!).blockingFirst()
        LoginHandler.saveLoginInfo(login) {}
        return login.uid
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T {
        intent.setClass(app, cls)
        val activity = Screens.open(cls, intent).get()
        settle()
        return activity
    }

    fun waitUntil(what: String, timeoutMs: Long = 20_000, done: () -> Boolean) = Screens.waitUntil(what, timeoutMs, done)

    /**
     * Depth-first walk of the view tree that collects each Compose root; the walk does not descend
     * into a view once it is a Compose root.
     */
    private fun composeRoots(view: android.view.View): List<androidx.compose.ui.platform.ViewRootForTest> = when (view) {
        is androidx.compose.ui.platform.ViewRootForTest -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun SemanticsNode.tree(): Sequence<SemanticsNode> =
        sequence { yield(this@tree); children.forEach { yieldAll(it.tree()) } }

    private fun nodes(activity: Activity) = composeRoots(activity.window.decorView).asSequence()
        .flatMap { it.semanticsOwner.rootSemanticsNode.tree() }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()

    /** Every text the Compose content of [activity] shows. */
    fun composeTexts(activity: Activity): List<String> = nodes(activity).flatMap { it.texts() }.toList()

    /** Clicks the [index]th clickable Compose element that shows [text] (in itself or its children). */
    fun clickText(activity: Activity, text: String, index: Int = 0) {
        // Keeps only nodes that have a click action and whose own subtree holds a node with
        // exactly this text, so a clickable row counts when the text sits in a child. index picks
        // among the matches in tree order. With no match, the error message lists every text
        // shown.
        val node = nodes(activity).filter { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && n.tree().any { c -> c.texts().any { it == text } }
        }.toList().getOrNull(index) ?: throw AssertionError("no clickable '$text' in ${composeTexts(activity)}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    fun settle() = Screens.settle()
}
