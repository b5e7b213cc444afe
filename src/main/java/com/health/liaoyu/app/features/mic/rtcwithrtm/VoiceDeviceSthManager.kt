/*
 * Handles the device side of a voice call for a VoiceService. It plays the ringtone, vibrates, and
 * routes audio between earpiece and speakerphone through the service's RTC engine. It also shows a
 * floating button over other screens. The manager holds one MediaPlayer and one lazily fetched
 * Vibrator, and release clears both. The headset receiver calls back into the manager's routing
 * methods when a plug event arrives. The float view is registered with FloatViewManager under the
 * tag "voice", so showFloatView builds it once and later calls reuse it.
 */
package com.health.liaoyu.app.features.mic.rtcwithrtm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import com.health.floatview.FloatViewManager
import com.health.liaoyu.R
import com.health.liaoyu.utils.CommonUtils

class VoiceDeviceSthManager(service: VoiceService):
    VoiceBaseManager(service) {

    private var mediaPlayer: MediaPlayer?=null
    private var vibrator: Vibrator?=null
    var lastTime:Long=0
        private set

    private val floatListener= VoiceFloatListener()

    /**
     * Reacts to ACTION_HEADSET_PLUG. State 1 turns speakerphone off. State 0 keeps the current
     * output: it re-applies speaker if speakerphone is on, and earpiece otherwise. Any other state
     * value is ignored. The manager field is lateinit, so it must be assigned before the receiver
     * gets a broadcast, or onReceive throws.
     */
    inner class HeadsetReceiver : BroadcastReceiver() {
        lateinit var  manager: VoiceDeviceSthManager
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (Intent.ACTION_HEADSET_PLUG == action) {
                val state = intent.getIntExtra("state", 0)
                if (state == 1) {
                    manager. switchToEarpiece()
                    // 耳机已插入处理逻辑
                    Log.i("voiceService", "切换到耳机")

                } else if (state == 0) {
                    if (manager.service.mRtcEngine?.isSpeakerphoneEnabled == true) {
                        // 耳机已拔出处理逻辑
                        manager.switchToSpeaker()
                        Log.i("voiceService", "切换到外放")
                    }else{
                        manager.switchToEarpiece()
                    }
                }
            }
        }
    }

    override fun release() {
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer=null
        vibrator?.cancel()
        vibrator=null
    }

    /**
     * 呼叫方播放被呼叫的铃声
     * 被呼叫方播放振铃的铃声
     */
    fun playCallRingtone() {
        try {
            // The caller hears the outgoing ring and the callee hears the incoming one. Looping
            // keeps it going until stopRingtone or release, and any exception from create or start
            // is only printed.
            mediaPlayer = if (service.isCaller()) {
                MediaPlayer.create(service, R.raw.hujiao)
            } else {
                MediaPlayer.create(service, R.raw.oncall)
            }
            mediaPlayer?.isLooping = true
            mediaPlayer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 停止铃声
     */
    fun stopRingtone() {
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }
    /**
     * VibrationEffect exists only from API 26, so callers must be on Android O or later. Nothing
     * happens when the service disallows vibration or the device has no vibrator.
     */
    fun vibrate(vibrationEffect:VibrationEffect){
        if(!service.isVibrateAllowed()) return
        if (vibrator == null) {
            vibrator = service.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        if (vibrator!=null && vibrator!!.hasVibrator()){
            vibrator!!.vibrate(vibrationEffect)
        }
    }
    /**
     * 震动1s
     */
    fun vibrateOneSecond() {
        if(!service.isVibrateAllowed()) return
        // 震动1s
        if (vibrator == null) {
            vibrator = service.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        // Below API 26 the millisecond overload is called directly, so 1000 means one second on
        // both paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val vibrationEffect = VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE)
            vibrate(vibrationEffect)
        } else {
            vibrator?.vibrate(1000)
        }
    }

    /**
     * 停止震动
     */
    fun stopVibration() {
        vibrator?.cancel()
    }

    fun toggleAudioOutput(){
        if (service.isCaller()){
            //呼叫方
            switchToEarpiece()
        }else{
            switchToSpeaker()
        }
    }

    /**
     * 切换到听筒
     */
    private fun switchToEarpiece() {
        // A null engine counts as failure code -1, so with no engine the toast reads 切换到听筒失败:-1.
        val result = service.mRtcEngine?.setEnableSpeakerphone(false)?:-1
        if (result < 0) {
            service.showToast("切换到听筒失败:$result")
        }
    }
    fun switchToSpeaker() {
        val result = service.mRtcEngine?.setEnableSpeakerphone(true)?:-1
        if (result < 0) {
            service.showToast("切换到外放失败")
        }
    }

    /**
     * 显示浮窗
     */
    fun showFloatView() {
        if (FloatViewManager.get("voice") == null) {
            createFloatView()
        }
        FloatViewManager.get("voice")?.show()
    }

    /**
     * 隐藏浮窗
     */
    fun hideFloatView() {
        FloatViewManager.get("voice")?.hide()
    }


    /**
     * 创建浮窗
     */
    private fun createFloatView() {
        val imageView = ImageView(service.applicationContext)
        imageView.setImageResource(R.drawable.icon_back_voice)
        FloatViewManager.with(service.applicationContext)
            .setView(imageView)
            .setTag("voice")
            .setWidth(0, 0.2f).setHeight(0, 0.2f).setX(0, 0.8f).setY(1, 0.3f)
            .setMoveType(3, 0, 0)
            .setMoveAnimation(500, BounceInterpolator()).setStateListener(floatListener)
            .build()
        imageView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                if (CommonUtils.isFastClick(800)){
                    return
                }
                // Once a click passes the 800 ms fast-click filter, it is still refused with a
                // toast if it comes within 2000 ms of lastTime.
                if (System.currentTimeMillis()-lastTime < 2000) {
                    service.showToast("操作过快，1s后继续操作。")
                    return
                }
                hideFloatView()
                reset()
            }
        })
    }

    private fun reset(){
    }


}
