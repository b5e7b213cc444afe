package com.health.liaoyu.core

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.health.liaoyu.R
import com.health.liaoyu.app.ui.activity.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The start command (README): starts the program as a user would, in Robolectric, against the
 * backend stand-in: the Application from the manifest, the launcher splash, privacy consent,
 * sign-in by phone and SMS code, and the main frame's home tab. Each step prints the screen it
 * reached and saves a screenshot of it under target/start/.
 * Run: mvn -o -q test -Dtest=StartApp
 */
// A phone's screen: the home list's three rows fit in it (Robolectric's default 320x470dp holds two).
@Config(qualifiers = "w360dp-h800dp")
@RunWith(StartApp.Runner::class)
class StartApp : AppUnderTest() {

    /** Real drawing (Robolectric's native graphics) where its library exists for this machine. */
    class Runner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        companion object {
            init {
                val arch = System.getProperty("os.arch")
                val os = System.getProperty("os.name").lowercase()
                val native = arch == "amd64" || arch == "x86_64" || (os.contains("mac") && arch == "aarch64")
                if (native) System.setProperty("robolectric.graphicsMode", "NATIVE")
            }
        }

        override fun run(notifier: org.junit.runner.notification.RunNotifier) {
            try {
                super.run(notifier)
            } finally {
                System.clearProperty("robolectric.graphicsMode")
            }
        }
    }

    private var step = 0

    private fun shot(activity: Activity, what: String) {
        step++
        Screens.settle()
        val texts = (Screens.viewTexts(activity) + Screens.composeTexts(activity)).filter { it.isNotBlank() }
        println("step $step: ${activity.javaClass.simpleName} ($what): ${texts.take(12)}")
        val root = activity.window.decorView
        if (root.width == 0 || root.height == 0) return
        val bitmap = try {
            Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        } catch (e: RuntimeException) {
            println("        (no screenshot in this run: ${e.message})")
            return
        }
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
        splash.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0).performClick()

        val login = followNext("login start")
        shot(login, "privacy agreement and phone login")
        Screens.clickText(login, "is Login")
        Screens.clickText(login, login.getString(R.string.login))

        val auth = followNext("auth code")
        val phone = "13812345678"
        Screens.typeInto(auth, 0, phone)
        Screens.clickText(auth, "获取")
        Screens.typeInto(auth, 1, sentCode(phone))
        shot(auth, "code sent to $phone and typed")
        Screens.clickText(auth, "登录")

        val main = followNext("main frame")
        Screens.waitUntil("home tab") { Screens.viewTexts(main).contains("咨询师C") }
        shot(main, "signed in, home tab")
    }
}
