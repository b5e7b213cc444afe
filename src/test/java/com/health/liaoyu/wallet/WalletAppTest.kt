/*
 * Gives wallet tests two kinds of help on top of the shared base. The first opens an activity
 * through Screens and lets it settle. The second reads and clicks Compose content by walking the
 * unmerged semantics tree of every Compose root under the activity's decor view. Texts come from
 * each node's Text property in tree order. click takes the first node whose texts hold the label,
 * then climbs its parents to the nearest node with an OnClick action, because the label is usually
 * a child of the element that takes the click.
 */
package com.health.liaoyu.wallet

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.health.liaoyu.core.AppUnderTest
import com.health.liaoyu.core.Screens
import org.robolectric.android.controller.ActivityController

/** core's app under test (backend stand-in, sign-in), with the wallet screens' Compose reading. */
abstract class WalletAppTest : AppUnderTest() {

    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): ActivityController<T> {
        // Setting the class here means a bare Intent that only carries extras, like the one the
        // top-up test builds, still starts cls.
        intent.setClass(app, cls)
        return Screens.open(cls, intent).also { settle() }
    }

    fun waitUntil(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) = Screens.waitUntil(what, timeoutMs, done)

    fun settle() = Screens.settle()

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun SemanticsNode.tree(): Sequence<SemanticsNode> =
        sequence { yield(this@tree); children.forEach { yieldAll(it.tree()) } }

    /**
     * Unmerged nodes keep each Text on the node that set it, which is what lets click climb from
     * that node to its clickable ancestor.
     */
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
