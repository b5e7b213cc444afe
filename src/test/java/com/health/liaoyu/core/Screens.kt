package com.health.liaoyu.core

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
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.FragmentActivity
import com.luck.picture.lib.PictureOnlyCameraFragment
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * What a user does on a screen under Robolectric: let the main thread and the network answers run,
 * read the texts a (Compose or View) screen shows, click them and type into its fields.
 */
@OptIn(androidx.compose.ui.InternalComposeUiApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
object Screens {

    /** Runs the main looper (frames included) until [done] holds; network answers come on other threads. */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    fun settle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    private val opened = mutableListOf<ActivityController<*>>()

    /** Opens the screen [cls] as the system does (create, start, resume); [closeOpened] closes it after the test. */
    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup().also { opened += it }

    /**
     * Closes the screens the test opened, newest first, as leaving them does (pause, stop, destroy): a screen
     * left open keeps its jobs, which would reach the next test's backend with this test's token.
     */
    fun closeOpened() {
        opened.asReversed().forEach { runCatching { it.close() } }
        opened.clear()
        settle()
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The activity's window and the dialog windows shown over it (Compose dialogs have their own). */
    private fun windows(activity: Activity): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<*>
        fun ownedBy(c: android.content.Context?): Boolean =
            c === activity || (c is android.content.ContextWrapper && c !is Activity && ownedBy(c.baseContext))
        return listOf(activity.window.decorView) + views.filterIsInstance<View>()
            .filter { it !== activity.window.decorView && ownedBy(it.context) }
    }

    private fun SemanticsNode.tree(): Sequence<SemanticsNode> =
        sequence { yield(this@tree); children.forEach { yieldAll(it.tree()) } }

    // Robolectric draws no frames, so Compose's own layout passes (which compose lazy list rows)
    // are run here before the tree is read.
    private fun laidOutRoots(activity: Activity): List<ViewRootForTest> =
        windows(activity).flatMap { composeRoots(it) }.onEach { it.measureAndLayoutForTest() }

    private fun nodes(activity: Activity): Sequence<SemanticsNode> =
        laidOutRoots(activity).asSequence().flatMap { it.semanticsOwner.rootSemanticsNode.tree() }

    private fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text) +
            (config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())

    /** [view] and every View under it, each before its children. */
    fun views(view: View): Sequence<View> = sequence {
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(views(view.getChildAt(i)))
    }

    /** Every text the shown Views of [activity] hold. */
    fun viewTexts(activity: Activity): List<String> = views(activity.window.decorView)
        .filter { it.isShown }.mapNotNull { (it as? android.widget.TextView)?.text?.toString() }
        .filter { it.isNotEmpty() }.toList()

    /** Clicks the shown View that holds [text]. */
    fun clickViewText(activity: Activity, text: String) {
        val view = views(activity.window.decorView).lastOrNull {
            it.isShown && (it as? android.widget.TextView)?.text?.toString() == text
        } ?: throw AssertionError("no '$text' in ${viewTexts(activity)}")
        view.performClick()
        settle()
    }

    /** Every text the Compose content of [activity] shows. */
    fun composeTexts(activity: Activity): List<String> = nodes(activity).flatMap { it.texts() }.toList()

    /** The texts of the Compose content that are 0 px or off the window (scrolled content aside). */
    fun composeFaults(activity: Activity): List<String> = laidOutRoots(activity).flatMap { root ->
        val window = root.view.rootView
        root.semanticsOwner.rootSemanticsNode.tree().filter { n ->
            n.texts().any { it.isNotBlank() } &&
                generateSequence(n.parent) { it.parent }.none { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null }
        }.mapNotNull { n ->
            val b = n.boundsInWindow
            when {
                b.width <= 0f || b.height <= 0f -> "0 px: ${n.texts()}"
                b.left < 0f || b.top < 0f || b.right > window.width + 1 || b.bottom > window.height + 1 -> "off the screen: ${n.texts()} at $b"
                else -> null
            }
        }.toList()
    }

    /** Clicks the clickable Compose element that shows [text]. */
    fun clickText(activity: Activity, text: String) {
        val node = nodes(activity).lastOrNull { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && n.texts().any { it.contains(text) }
        } ?: throw AssertionError("no clickable '$text' in ${composeTexts(activity)}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Taps with a finger [dxDp] dp beside the left edge of the Compose text [text], at its height. */
    fun tapBeside(activity: Activity, text: String, dxDp: Float) {
        val root = laidOutRoots(activity).first { r -> r.semanticsOwner.unmergedRootSemanticsNode.tree().any { it.texts() == listOf(text) } }
        val at = root.semanticsOwner.unmergedRootSemanticsNode.tree().first { it.texts() == listOf(text) }.boundsInRoot
        val t = android.os.SystemClock.uptimeMillis()
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP)) {
            root.view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50L * action, action,
                at.left + dxDp * activity.resources.displayMetrics.density, at.center.y, 0))
        }
        settle()
    }

    /** Clicks the first clickable Compose element that shows no text at all, such as an empty picture frame. */
    fun clickBlank(activity: Activity) {
        nodes(activity).first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.texts().isEmpty() }
            .config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Types [value] into the [index]th text field of the Compose content. */
    fun typeInto(activity: Activity, index: Int, value: String) {
        val fields = nodes(activity).filter { it.config.getOrNull(SemanticsActions.SetText) != null }.toList()
        if (index >= fields.size) throw AssertionError("only ${fields.size} text fields")
        fields[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle()
    }

    /** A photo on the device: a 1x1 PNG in the app's cache folder. */
    fun photo(name: String): File = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        writeBytes(java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="))
    }

    /**
     * Opens the picture picker (gallery or camera) with [open], a tap on [activity], and picks [file]
     * in it: the picker hands it to the app. The picker ignores an opening within 600 ms of the last
     * one, a time it keeps across tests; a user's picks lie further apart.
     */
    fun pickImage(activity: FragmentActivity, file: File, open: () -> Unit) {
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -1_000_000L)
        open()
        waitUntil("the picture picker") {
            shadowOf(activity).nextStartedActivity?.component?.className == PictureSelectorSupporterActivity::class.java.name ||
                activity.supportFragmentManager.findFragmentByTag(PictureOnlyCameraFragment.TAG) != null
        }
        val media = LocalMedia.create().apply { path = file.path; realPath = file.path; mimeType = "image/png" }
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(media))
        settle()
    }
}
