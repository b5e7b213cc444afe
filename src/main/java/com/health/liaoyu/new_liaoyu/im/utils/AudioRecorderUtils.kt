/*
 * Drives a press-and-hold voice button with a NetEase AudioRecorder and delivers the finished file
 * through onResult. onTouchAction turns touch events into state: a press asks for the record-audio
 * permission, then creates the recorder and starts it, a move toggles the cancel hint, and a
 * release or cancel finishes the recording. The recorder callbacks set recording, show or hide the
 * timer UI and hand the file and duration to onResult. The flags touching, recording and
 * startPending are shared between the touch path and the callbacks, which may arrive after the
 * finger has already been lifted.
 */
package com.health.liaoyu.new_liaoyu.im.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.utils.RxPermissionsUtils
import com.health.liaoyu.new_liaoyu.view.dialog.ConfirmDialog
import com.netease.nimlib.sdk.media.record.AudioRecorder
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback
import com.netease.nimlib.sdk.media.record.RecordType
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import java.io.File

class AudioRecorderUtils(
    context: RxFragmentActivity,
    im_chat_voice_tv: TextView,
    timer_tip: TextView,
    timer_tip_container: LinearLayout,
    layoutPlayAudio: FrameLayout,
    timer: Chronometer,
    onResult: (file: File?, duration: Long) -> Unit,
) : IAudioRecordCallback {
    private val activity = context
    private val voiceTextView = im_chat_voice_tv
    private val tipTextView = timer_tip
    private val tipContainer = timer_tip_container
    private val playAudioLayout = layoutPlayAudio
    private val timer = timer
    private val onResult = onResult

    /**
     * Null until the first press passes the permission request; after that one recorder is kept
     * and reused.
     */
    var recorder: AudioRecorder? = null
        private set
    /**
     * touching is true while the finger is down, recording is true from onRecordStart until
     * finishRecording, and startPending records whether the cancel hint is currently shown.
     */
    private var touching = false
    private var startPending = false
    private var recording = false

    /*
    录音状态切换
     */
    private fun updateTipState(outside: Boolean) {
        if (!recording) {
            return
        }
        // The UI is only touched when the state changes, so moves that stay inside, or stay
        // outside, redraw nothing.
        if (startPending == outside) {
            return
        }
        startPending = outside
        updateHintVisual(outside)
    }

    private fun updateHintVisual(cancel: Boolean) {
        if (cancel) {
            tipTextView.setText(R.string.hint_string_cancel)
            tipContainer.setBackgroundResource(R.drawable.timer_tip_cancel)
        } else {
            tipTextView.setText(R.string.hint_string)
            tipContainer.setBackgroundResource(0)
        }
    }

    private fun openAppSettings(context: Context?) {
        if (context == null) {
            return
        }
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        context.startActivity(intent)
    }

    /*
    创建录音器
     */
    private fun ensureRecorder() {
        if (recorder == null) {
            // The callbacks of this recorder come back to this object, which is how onRecordStart
            // and onRecordSuccess get called.
            recorder = AudioRecorder(activity, RecordType.AAC, 120, this@AudioRecorderUtils)
        }
    }

    private fun isTouchOutside(view: View, event: MotionEvent): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val rawX = event.rawX
        // The point counts as outside when it is left or right of the view or more than 40 pixels
        // above its top; being below the view never counts. Example: view at (100, 500) with width
        // 200, rawX 320 is outside, rawY 470 is inside and rawY 450 is outside.
        return rawX < location[0] || rawX > location[0] + view.width || event.rawY < location[1] - 40
    }

    /*
    开始录音
     */
    private fun startRecordWithPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android M and later, recording starts only when RECORD_AUDIO is already granted;
            // otherwise settings may open, a toast appears and the permission is requested again.
            val permission = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
            if (permission == PackageManager.PERMISSION_GRANTED) {
                // 屏幕常亮
                activity.window.setFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                )
                recorder?.startRecord()
            } else {
                val shouldShow = activity.shouldShowRequestPermissionRationale(
                    Manifest.permission.RECORD_AUDIO
                )
                if (shouldShow) {
                    // When the system says a rationale should be shown, the app details screen is
                    // opened so the user can grant the permission there.
                    openAppSettings(activity)
                }
                Toast.makeText(
                    activity,
                    "没有录音权限！或SD卡被拔出或存储空间不足，无法发送语音",
                    Toast.LENGTH_SHORT
                ).show()
                activity.requestPermissions(
                    arrayOf(
                        Manifest.permission.RECORD_AUDIO
                    ), 0x09
                )
            }
        } else {
            // 屏幕常亮
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
            recorder?.startRecord()
        }
        // Resetting this here makes the first outside move after a start show the cancel hint.
        startPending = false
    }

    private fun showRecordingUi() {
        playAudioLayout.visibility = View.VISIBLE
        // Resetting the base makes the Chronometer count from zero for each recording.
        timer.base = SystemClock.elapsedRealtime()
        timer.start()
    }

    private fun hideRecordingUi() {
        playAudioLayout.visibility = View.GONE
        timer.stop()
        // Setting the base after stopping makes the timer show zero elapsed time again.
        timer.base = SystemClock.elapsedRealtime()
    }


    /*
    结束录音
     */
    fun finishRecording(cancel: Boolean) {
        recording = false
        // Passing 0 with the KEEP_SCREEN_ON mask clears only that flag, undoing the flag set when
        // recording started.
        activity.window.setFlags(
            0,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        // The cancel flag comes from the release position, so letting go outside the button asks
        // the recorder to cancel instead of completing the recording.
        recorder?.completeRecord(cancel)
        voiceTextView.setText(R.string.message_send_voice_hint)
        voiceTextView.setBackgroundResource(R.drawable.bg_voice)
        hideRecordingUi()
    }

    fun onTouchAction(v: View, event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // touching is set before the asynchronous permission callback, so onRecordStart
                // can later tell whether the finger is still down.
                touching = true
                RxPermissionsUtils(activity)
                    .requestRecordAudio {
                        ensureRecorder()
                        startRecordWithPermission()
                    }
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                touching = false
                // A release outside the button, as judged by isTouchOutside, ends the recording as
                // cancelled; a release inside completes it.
                finishRecording(
                    isTouchOutside(v, event)
                )
            }

            MotionEvent.ACTION_MOVE -> {
                touching = true
                updateTipState(isTouchOutside(v, event))
            }
        }
    }

    override fun onRecordReady() {}

    override fun onRecordStart(audioFile: File?, recordType: RecordType?) {
        recording = true
        // If the finger was already lifted when recording actually started, the recording is
        // discarded and the pressed UI is skipped.
        if (!touching) {
            finishRecording(true)
            return
        }
        voiceTextView.setText(R.string.message_send_finish_hint)
        voiceTextView.setBackgroundResource(R.drawable.bg_voice_pressed)
        updateHintVisual(false)
        showRecordingUi()
    }

    override fun onRecordSuccess(file: File?, duration: Long, recordType: RecordType?) {
        // The caller receives the file and duration exactly as the recorder reports them.
        onResult.invoke(file, duration)
    }

    override fun onRecordFail() {
        // recording is cleared by finishRecording, so failures reported after the user has
        // finished raise no toast.
        if (recording) {
            Toast.makeText(activity, R.string.voice_error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onRecordCancel() {}

    override fun onRecordReachedMaxTime(maxTime: Int) {
        // The timer UI is hidden before the dialog, but recording is not cleared and the recorder
        // is only ended if the user confirms.
        hideRecordingUi()

        // No dialog is shown on an activity that is already finishing.
        if (activity.isFinishing) {
            return
        }
        val messageContent = activity.getString(R.string.recording_max_time)
        ConfirmDialog(
            content = messageContent,
            sureContent = "确定",
            cancelText = "取消",
            onSureClick = {
                recorder?.handleEndRecord(true, maxTime)
            },
            onCancelClick = { }
        ).show(activity.supportFragmentManager, "")
    }
}
