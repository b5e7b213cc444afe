/*
 * Process-wide crash recorder reached through its singleton: init wraps the current default
 * uncaught-exception handler, so each crash is first appended to a log file and then passed on.
 */
package monitor

import android.app.Application
import android.util.Log
import java.io.File

/**
 * Records uncaught exceptions of every process of the app in crash.log (external files dir), then
 * hands them to the handler that was installed before.
 */
class AppMonitor private constructor() {

    companion object {
        private val INSTANCE = AppMonitor()

        @JvmStatic
        fun getInstance(): AppMonitor = INSTANCE
    }

    private var installed = false

    fun init(app: Application) {
        if (installed) return
        installed = true
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            try {
                // getExternalFilesDir returns null when external storage is unavailable; in that
                // case the internal files directory is used.
                val dir = app.getExternalFilesDir(null) ?: app.filesDir
                File(dir, "crash.log").appendText(
                    "${System.currentTimeMillis()} ${thread.name}\n${Log.getStackTraceString(throwable)}\n"
                )
            } catch (e: Exception) {
            }
            // A failed write is swallowed above, so this still runs; when there was no earlier
            // handler, the crash is only logged.
            previous?.uncaughtException(thread, throwable)
        }
    }
}
