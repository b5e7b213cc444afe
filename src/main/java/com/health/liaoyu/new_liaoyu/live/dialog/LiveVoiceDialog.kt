/*
 * Shows a live-stream dialog with the host's avatar and a per-minute price for joining the voice
 * link. Confirming runs onResult and then closes the dialog, while the close icon only closes it;
 * all views are bound in onViewCreated, so setupViews stays empty.
 */
package com.health.liaoyu.new_liaoyu.live.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.utils.ImageLoader
import com.health.liaoyu.new_liaoyu.view.dialog.NewBaseFragmentDialog

class LiveVoiceDialog(private val avatarUrl: String?, private val price: Int?, layoutId: Int = 2131558536, val onResult: () -> Unit) :
    NewBaseFragmentDialog(layoutId) {

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImageLoader.load(requireView().findViewById(R.id.live_voice_dialog_avatar), avatarUrl ?: "")
        // The price is stored in hundredths: 250 shows as "2.5" and a null price shows as "0.0".
        val str = "与主播连麦 ${(price ?: 0) / 100f}钻/分钟"
        requireView().findViewById<TextView>(R.id.live_voice_dialog_price).text = str
        requireView().findViewById<ImageView>(R.id.live_voice_dialog_close).setOnClickListener { onCloseClick(it) }
        requireView().findViewById<TextView>(R.id.live_voice_dialog_confirm).setOnClickListener { onConfirmClick(it) }
    }

    override fun setupViews(view: View) {
    }

    private fun onCloseClick(view: View) {
        if (activity?.isDestroyed == false) {
            dismiss()
        }
    }

    /**
     * onResult runs before the destroyed-activity check, so it fires even when the dialog is not
     * dismissed.
     */
    private fun onConfirmClick(view: View) {
        onResult()
        if (activity?.isDestroyed == false) {
            dismiss()
        }
    }
}
