/*
 * Android service that holds the call's shared state in public fields; onBind returns null, so
 * clients start it instead of binding to it.
 */
package com.health.liaoyu.app.features.mic.rtcwithrtm

import android.app.Service
import android.content.Intent
import android.media.AudioManager
import android.os.IBinder
import android.widget.Toast
import io.agora.rtc.RtcEngine

/**
 * The call's service: holds the call's RTC engine, whether this side placed the call, and the
 * device helper (ringtone, vibration, audio route, float view), which it frees when it stops.
 */
open class VoiceService : Service() {
    var mRtcEngine: RtcEngine? = null
    var caller = false
    /**
     * Created on first use with this service; if nothing touched it before onDestroy, release()
     * there creates it just to free it.
     */
    val deviceManager by lazy { VoiceDeviceSthManager(this) }

    override fun onBind(intent: Intent?): IBinder? = null

    fun isCaller(): Boolean = caller

    /** Vibration follows the ringer: a silenced phone does not vibrate. */
    fun isVibrateAllowed(): Boolean =
        (getSystemService(AUDIO_SERVICE) as AudioManager).ringerMode != AudioManager.RINGER_MODE_SILENT

    fun showToast(msg: String) {
        Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        // Frees the helper before the base teardown runs.
        deviceManager.release()
        super.onDestroy()
    }
}
