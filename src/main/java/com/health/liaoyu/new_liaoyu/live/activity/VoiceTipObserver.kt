/*
 * Shows a voice tip dialog from a successful tips result, with its agree button wired to
 * UpdateVoiceTimeAgreeListener for the same activity; start and failure callbacks do nothing.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.bean.VoiceTipsBean
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.view.dialog.VoiceTipDialog

internal class VoiceTipObserver(private val activity: NewLiveActivity) : BaseObserver<VoiceTipsBean>() {
    override  fun onStart() {}
    override  fun onSuccess(bean: VoiceTipsBean?) {
        // A null result ends here, so no dialog is built or shown.
        bean ?: return
        val dialog = VoiceTipDialog(bean)
        dialog.setOnAgreeClickListener(UpdateVoiceTimeAgreeListener(activity))
        if (dialog.isAdded) { return } else {
            dialog.show(activity.getSupportFragmentManager(), "")
        }
    }

    override  fun onFailure(e: Throwable) {}
}
