/** Stand-in for Anko commons (org.jetbrains.anko, not served): background tasks and the main thread. */
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val mainHandler = Handler(Looper.getMainLooper())
private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool()

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/** Runs [task] on a background thread; a thrown error goes to [exceptionHandler]. */
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundExecutor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            exceptionHandler?.invoke(t) ?: throw t
        }
    }
}

/** Runs [f] on the main thread (at once when already on it). */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else mainHandler.post { f() }
}
