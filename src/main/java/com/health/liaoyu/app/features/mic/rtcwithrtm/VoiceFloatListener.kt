/*
 * Implements the floating-view state callbacks for the voice float button; each callback only
 * writes a debug log under the "VoiceService" tag, and onPositionUpdate logs its name without the
 * x and y values.
 */
package com.health.liaoyu.app.features.mic.rtcwithrtm

import android.util.Log
import com.health.floatview.FloatViewStateListener

class VoiceFloatListener: FloatViewStateListener {
    override fun onBackToDesktop() {
        Log.d("VoiceService","onBackToDesktop")
    }

    override fun onMoveAnimStart() {
        Log.d("VoiceService","onMoveAnimStart")
    }

    override fun onMoveAnimEnd() {
        Log.d("VoiceService","onMoveAnimEnd")
    }

    override fun onPositionUpdate(x: Int, y: Int) {
        Log.d("VoiceService","onPositionUpdate")
    }

    override fun onDismiss() {
        Log.d("VoiceService","onDismiss")
    }

    override fun onShow() {
        Log.d("VoiceService","onShow")
    }

    override fun onHide() {
        Log.d("VoiceService","onHide")
    }
}
