/*
 * Abstract contract that turns an input into an Intent and a result code plus optional Intent into
 * an output; a null synchronous result means the Intent must be launched.
 */
package app.activity.result

import android.content.Context
import android.content.Intent

abstract class ActivityResultContract<I : Any?, O : Any?> {

    abstract fun createIntent(context: Context, input: I): Intent

    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? = null

    class SynchronousResult<T>(
        val value: T
    )
}
