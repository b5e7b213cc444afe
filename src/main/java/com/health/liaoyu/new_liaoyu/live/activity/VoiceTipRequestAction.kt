/*
 * Runs as a no-argument function that requests the voice tips for the current anchor and session,
 * ties the request to the activity, shows progress while it runs and passes the result to
 * VoiceTipObserver.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import com.health.liaoyu.new_liaoyu.live.manager.LiveManager
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import kotlin.jvm.functions.Function0

internal class VoiceTipRequestAction(private val activity: NewLiveActivity) : Function0<Unit> {

    override operator fun invoke() {
        requestVoiceTips()
    }

    private fun requestVoiceTips() {
        val service = GsonApiHolder().service
        // A null anchor uid is sent as 0.
        service.getKnownVoiceTips(LiveManager.getInstance().anchorUid ?: 0, LiveManager.getInstance().sessionId)
            .compose(ActivityTransformer(activity))
            .compose(ProgressUtils.instance.showProgress(activity))
            .subscribe(VoiceTipObserver(activity))
    }
}
