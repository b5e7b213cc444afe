/*
 * Wraps a full-screen loading Dialog that plays a frame animation while shown. The dialog is built
 * once in the constructor; the animation starts in a posted run on the image view and is stopped
 * and rewound to its first frame on dismissal.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.AnimationDrawable
import android.util.Log
import android.view.KeyEvent
import android.widget.ImageView
import com.health.liaoyu.R

class LoadingDialog(context: Context, cancelable: Boolean = true) {

    /**
     * Stays null if building the dialog threw; the exception is only logged.
     */
    var dialog: Dialog? = null
        private set

    private var frameAnimation: AnimationDrawable? = null

    init {
        try {
            dialog = Dialog(context, R.style.Loading_Full_Dialog)
            dialog?.apply {
                setContentView(R.layout.kfps_loading_dialog_view)
                setCanceledOnTouchOutside(cancelable)
                setCancelable(cancelable)
                // Consumes back presses, so a cancelable dialog closes only on an outside touch or
                // dismiss().
                setOnKeyListener(BackKeyBlocker())
                findViewById<ImageView>(R.id.loading_iv)?.apply {
                    post {
                        setImageResource(R.drawable.kfps_frame_loading)
                        frameAnimation = drawable as AnimationDrawable
                        frameAnimation?.start()
                    }
                }
                setOnDismissListener {
                    frameAnimation?.stop()
                    frameAnimation?.selectDrawable(0)
                }
            }
        } catch (ex: Exception) {
            Log.i("====s====", "===q=====" + ex.localizedMessage)
        }
    }

    /**
     * Renamed on the JVM because the property already generates getDialog().
     */
    @JvmName("dialogOrNull")
    fun getDialog() = dialog

    private class BackKeyBlocker : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }

}
