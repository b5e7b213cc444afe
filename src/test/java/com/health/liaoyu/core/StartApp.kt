/*
 * Runs the whole start path as one test and checks every screen it reaches. shot is called at each
 * step. It settles the main looper, prints the screen's first twelve texts, asserts that faults
 * (for Views) and Screens.composeFaults (for Compose) find nothing, and saves a numbered PNG.
 * faults builds on frame, scroller, backgroundColor and touched to judge each shown control. touch
 * sends a real down and up pair to the window, so a tap goes through normal dispatch.
 */
package com.health.liaoyu.core

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.health.liaoyu.R
import com.health.liaoyu.app.ui.activity.splash.SplashActivity
import com.health.liaoyu.new_liaoyu.activity.user.NewTalentDetailActivity
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity
import com.health.liaoyu.new_liaoyu.live.activity.NewLiveActivity
import com.health.liaoyu.new_liaoyu.view.HomeBottomTabView
import com.health.liaoyu.new_liaoyu.view.dialog.HomeLiveDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The start command (README): starts the program as a user would, in Robolectric, against the
 * backend stand-in: the Application from the manifest, the launcher splash, privacy consent,
 * sign-in by phone and SMS code, and the main frame's home tab. Each step prints the screen it
 * reached and saves a screenshot of it under target/start/. Then it goes on by touch to the live
 * invite, the ask and message tabs, a live room, a consultant's page and the chat with them. On every
 * screen each control and text is checked to have a size, to lie on the screen in a colour other than
 * the one it lies on, and each control to get the touch at its centre.
 * Run: mvn -o -q test -Dtest=StartApp
 */
// A phone's screen of 360 by 740 dp.
@Config(qualifiers = "w360dp-h740dp")
@RunWith(StartApp.Runner::class)
class StartApp : AppUnderTest() {

    /** Real drawing (Robolectric's native graphics) where its library exists for this machine. */
    class Runner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        /**
         * The companion's init runs once, when the Runner class is initialized and before it runs
         * any test, so the property is set before the tests start.
         */
        companion object {
            init {
                val arch = System.getProperty("os.arch")
                val os = System.getProperty("os.name").lowercase()
                // Native graphics is turned on only for x86-64 under either name, or for a Mac on
                // aarch64; elsewhere the default mode stays.
                val native = arch == "amd64" || arch == "x86_64" || (os.contains("mac") && arch == "aarch64")
                if (native) System.setProperty("robolectric.graphicsMode", "NATIVE")
            }
        }

        override fun run(notifier: org.junit.runner.notification.RunNotifier) {
            try {
                super.run(notifier)
            } finally {
                // Cleared in finally, so test classes run later in the same JVM get the default
                // mode even when a test fails.
                System.clearProperty("robolectric.graphicsMode")
            }
        }
    }

    /**
     * Counts shot calls; the count numbers both the printed steps and the screenshot files.
     */
    private var step = 0

    /** The list or scrolling view that [view] lies in, if any: its rows may lie beyond the screen until scrolled to. */
    private fun scroller(view: View): View? = generateSequence(view.parent as? View) { it.parent as? View }.firstOrNull {
        it is RecyclerView || it is AbsListView || it is ScrollView || it is NestedScrollView || it is HorizontalScrollView || it is ViewPager
    }

    /**
     * Window coordinates, the same space that MotionEvents sent to the root view use.
     */
    private fun frame(view: View): Rect {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
    }

    /** The view that a touch at (x, y) of the window reaches: the topmost clickable one, as touch dispatch finds it. */
    private fun touched(view: View, x: Int, y: Int): View? {
        // A view that is not VISIBLE, or whose frame misses the point, is skipped together with
        // all its children.
        if (view.visibility != View.VISIBLE || !frame(view).contains(x, y)) return null
        // Children are tried last to first because later children draw on top and get the touch
        // first; the first hit found is returned.
        if (view is ViewGroup) for (i in view.childCount - 1 downTo 0) touched(view.getChildAt(i), x, y)?.let { return it }
        // With no child hit, the view takes the touch itself only if it is clickable or
        // long-clickable; otherwise null sends the search back to its parent.
        return view.takeIf { it.isClickable || it.isLongClickable }
    }

    /**
     * Labels a view in fault messages by its resource entry name (empty with no id), class, text
     * and frame.
     */
    private fun name(view: View) = (if (view.id == View.NO_ID) "" else view.resources.getResourceEntryName(view.id)) +
        " ${view.javaClass.simpleName} '${(view as? TextView)?.text ?: ""}' at ${frame(view)}"

    /** The colour that [view] lies on: the nearest plain background of it or of a view around it. */
    private fun backgroundColor(view: View): Int? = generateSequence(view) { it.parent as? View }.mapNotNull {
        when (val b = it.background) {
            is ColorDrawable -> b.color
            is GradientDrawable -> b.color?.defaultColor
            else -> null
        }
    }.firstOrNull()

    /** The controls and texts of a window that are 0 px, off its screen, in the colour they lie on or not reached by a touch at their centre. */
    private fun faults(root: View): List<String> {
        // The root's own size stands for the screen.
        val screen = Rect(0, 0, root.width, root.height)
        // Only shown views are judged, and only those that are clickable or hold non-blank text.
        return Screens.views(root).filter { it.isShown && (it.isClickable || (it is TextView && it.text.isNotBlank())) }.mapNotNull { v ->
            val at = frame(v)
            // Inside a scroller, the scroller's visible rectangle is the area that counts; if the
            // scroller has no visible part, getGlobalVisibleRect is false and the screen is used
            // instead.
            val shown = scroller(v)?.let { Rect().takeIf(it::getGlobalVisibleRect) } ?: screen
            when {
                v.width == 0 || v.height == 0 -> "0 px: ${name(v)}"
                // A centre outside the area is a fault only when judged against the screen; a row
                // outside its scroller's visible part is skipped, since it can be scrolled into
                // view.
                !shown.contains(at.centerX(), at.centerY()) -> if (shown === screen) "off the screen: ${name(v)}" else null
                // Against the screen the whole frame must fit, not just the centre: a 40 px button
                // whose frame starts at x = -10 has its centre on screen yet is reported.
                shown === screen && !screen.contains(at) -> "off the screen: ${name(v)}"
                // Compares exact colour ints, so white text whose nearest plain background is
                // white is reported; text with no plain background behind it passes.
                v is TextView && v.text.isNotBlank() && backgroundColor(v) == v.currentTextColor -> "in the colour it lies on: ${name(v)}"
                // Plain texts end here; only clickable views go on to the touch check.
                !v.isClickable -> null
                else -> touched(root, at.centerX(), at.centerY()).let { hit ->
                    if (generateSequence(hit) { it.parent as? View }.none { it === v }) "not reached by a touch (${hit?.let { name(it) }}): ${name(v)}" else null
                }
            }
        }.toList()
    }

    /** Touches the centre of [view] as a finger does: the events go to its window, which hands them on. */
    private fun touch(view: View) {
        val at = frame(view)
        // Down and up share one time stamp, so the pair reads as a tap and not a long press.
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // The float centre in window coordinates, the same point that touched checks using the
            // integer centre.
            val event = MotionEvent.obtain(now, now, action, at.exactCenterX(), at.exactCenterY(), 0)
            // Sent to the root view, so the events pass through normal dispatch to whatever view
            // really lies at that point.
            view.rootView.dispatchTouchEvent(event)
            // MotionEvent.obtain takes an event from a pool; recycle returns it after dispatch.
            event.recycle()
        }
        Screens.settle()
    }

    private fun shot(activity: Activity, what: String, root: View = activity.window.decorView) {
        step++
        Screens.settle()
        val texts = (Screens.viewTexts(activity) + Screens.composeTexts(activity)).filter { it.isNotBlank() }
        println("step $step: ${activity.javaClass.simpleName} ($what): ${texts.take(12)}")
        // Comparing with an empty list makes a failure print every fault on the screen, not just
        // the first.
        assertEquals("$what: controls and texts of ${activity.javaClass.simpleName}", listOf<String>(), faults(root) + Screens.composeFaults(activity))
        // A window with no size cannot back a bitmap, so nothing is drawn.
        if (root.width == 0 || root.height == 0) return
        // Drawing can throw a RuntimeException when native graphics is unavailable; the step then
        // goes on without a screenshot.
        val bitmap = try {
            Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        } catch (e: RuntimeException) {
            println("        (no screenshot in this run: ${e.message})")
            return
        }
        // Named by step and screen: step 3 on AuthCodeActivity gives
        // target/start/03-AuthCodeActivity.png.
        val file = File("target/start/%02d-%s.png".format(step, activity.javaClass.simpleName))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("        screenshot: ${file.path}")
    }

    @Test
    fun start() {
        println("backend stand-in: ${backend.url()}")
        val splash = launch(SplashActivity::class.java)
        shot(splash, "first launch, waiting to be tapped")
        // Touches the splash's content, the first child under android.R.id.content.
        touch(splash.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))

        val login = followNext("login start")
        shot(login, "privacy agreement and phone login")
        Screens.clickText(login, "is Login")
        Screens.clickText(login, login.getString(R.string.login))

        val auth = followNext("auth code")
        val phone = "13812345678"
        Screens.typeInto(auth, 0, phone)
        Screens.clickText(auth, "获取")
        // sentCode gives the code sent to phone, so the right one is typed.
        Screens.typeInto(auth, 1, sentCode(phone))
        shot(auth, "code sent to $phone and typed")
        Screens.clickText(auth, "登录")

        val main = followNext("main frame")
        Screens.waitUntil("home tab") { Screens.viewTexts(main).contains("咨询师C") }
        shot(main, "signed in, home tab")

        // The fragment manager is read through FragmentActivity, which the main frame is cast to.
        val invite = main as androidx.fragment.app.FragmentActivity
        Screens.waitUntil("the live invite") { invite.supportFragmentManager.fragments.any { it is HomeLiveDialog && it.view != null } }
        // The invite's view lives in its own window, so that window's root, not the activity's
        // decor view, is checked and drawn.
        val dialog = invite.supportFragmentManager.fragments.first { it is HomeLiveDialog }.requireView()
        shot(main, "the live invite", dialog.rootView)
        touch(dialog.findViewById(R.id.app_icon_live_close))
        // Touching the close control must remove the invite's fragment.
        assertTrue(invite.supportFragmentManager.fragments.none { it is HomeLiveDialog })

        // Tabs in view order; indexes 1 and 2 are the ask and message tabs that the waits below
        // check.
        val tabs = Screens.views(main.window.decorView).filterIsInstance<HomeBottomTabView>().toList()
        touch(tabs[1])
        Screens.waitUntil("ask tab") { Screens.viewTexts(main).contains("情感问答") }
        shot(main, "ask tab")
        touch(tabs[2])
        Screens.waitUntil("message tab") { Screens.viewTexts(main).contains("系统消息") }
        shot(main, "message tab")
        // Back on the home tab before its list's rows are touched.
        touch(tabs[0])

        // Touches the live room entry on the home list; the main frame's views stay reachable
        // after the live room starts, so the consultant row is looked up on it next.
        touch(Screens.views(main.window.decorView).first { it.isShown && (it as? TextView)?.text == "情感直播间" })
        val live = followNext("live room")
        assertTrue(live is NewLiveActivity)
        shot(live, "a live room from the home list")

        touch(Screens.views(main.window.decorView).first { it.isShown && (it as? TextView)?.text == "擅长情感问题" })
        val talent = followNext("consultant page")
        assertTrue(talent is NewTalentDetailActivity)
        Screens.waitUntil("consultant page") { Screens.viewTexts(talent).contains("聊一聊") }
        shot(talent, "a consultant's page")
        // last picks the match latest in pre-order when the page shows this text more than once.
        touch(Screens.views(talent.window.decorView).last { it.isShown && (it as? TextView)?.text == "聊一聊" })
        val chat = followNext("chat")
        assertTrue(chat is NewImChatActivity)
        shot(chat, "chat with the consultant")
    }
}
