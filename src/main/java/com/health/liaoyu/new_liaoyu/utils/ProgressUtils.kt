/*
 * Shows one LoadingDialog while an RxJava Observable runs. showProgress opens the dialog at the
 * moment it is called, not on subscribe, and returns a transformer that dismisses it when the
 * stream terminates. Only one dialog reference is kept, so opening a new dialog first dismisses
 * the previous one. If the activity is null, finishing or destroyed, a pass-through transformer is
 * returned and no dialog is shown. Each of the other transformer functions only calls showProgress
 * with the same arguments.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.app.Activity
import android.content.ContextWrapper
import com.health.liaoyu.new_liaoyu.view.dialog.LoadingDialog
import io.reactivex.rxjava3.core.ObservableTransformer

class ProgressUtils private constructor() {
    private var dialog: LoadingDialog? = null

    companion object {
        @get:JvmName("instanceValue")
        val instance: ProgressUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ProgressUtils()
        }

        @JvmStatic
        fun getInstance(): ProgressUtils = instance

        @JvmStatic
        fun get(): ProgressUtils = instance
    }

    fun <T : Any> showProgress(
        activity: Activity?,
        cancelable: Boolean = true
    ): ObservableTransformer<T, T> {
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            // Only one dialog is tracked, so the old one is closed before its reference is
            // overwritten.
            dismissProgress()
            dialog = LoadingDialog(activity, cancelable).also {
                it.dialog?.show()
            }
            return ObservableTransformer<T, T> { upstream ->
                upstream.doOnSubscribe {
                }.doOnTerminate {
                    // doOnTerminate fires on onComplete or onError but not on dispose.
                    dismissProgress()
                }
            }
        }
        return ObservableTransformer<T, T> { upstream ->
            upstream.doOnSubscribe {

            }.doOnTerminate {

            }
        }

    }

    fun <T : Any> applyProgress(activity: Activity?, cancelable: Boolean = true) = showProgress<T>(activity, cancelable)

    fun <T : Any> applyProgressWithActivity(activity: Activity?, cancelable: Boolean = true) = showProgress<T>(activity, cancelable)

    fun <T : Any> bindProgress(activity: Activity?, cancelable: Boolean = true) = showProgress<T>(activity, cancelable)

    fun <T : Any> defaultTransformer(activity: Activity?, cancelable: Boolean = true) = showProgress<T>(activity, cancelable)

    fun <T : Any> loadingTransformer(activity: Activity?, cancelable: Boolean = true) = showProgress<T>(activity, cancelable)

    fun <T : Any> progressTransformer(activity: Activity?, cancelable: Boolean = true) = showProgress<T>(activity, cancelable)

    fun <T : Any> showLoading(activity: Activity?, cancelable: Boolean = true) = showProgress<T>(activity, cancelable)

    /**
     * 取消进度条
     */
    fun dismissProgress() {
        // The dialog's context is a ContextWrapper whose base is the activity; it is dismissed
        // only while that activity is still alive.
        dialog?.apply {
            if (this.dialog?.isShowing == true){
                val baseContext=this.dialog?.context as? ContextWrapper
                val context = baseContext?.baseContext
                if (context is Activity) {
                    if (!context.isFinishing && !context.isDestroyed) {
                        this.dialog?.dismiss()
                        this@ProgressUtils.dialog = null
                    }
                }
            }

        }

        // Cleared in every case, so a dialog whose activity was finishing is dropped without a
        // dismiss call.
        dialog = null

    }

}
