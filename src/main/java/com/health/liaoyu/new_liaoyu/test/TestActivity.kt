/*
 * A Compose test screen that records audio through the RecorderHelper singleton, plays it back
 * with the NIM AudioPlayer, uploads it through QiNiuUtils and starts or stops VoiceService. Each
 * button and each callback appends a line to logState, a Compose state that the central Text
 * reads, so every append redraws the log. onCreate composes the UI first and then calls
 * setupRecorder, which registers the recorder listeners and builds the player. The result listener
 * stores the finished file's path in filePath, and the play and upload buttons read that path.
 */
package com.health.liaoyu.new_liaoyu.test

import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import recorder.RecorderHelper
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.service.VoiceService
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.LogUtils
import com.health.liaoyu.new_liaoyu.utils.QiNiuUtils
import com.netease.nimlib.sdk.media.player.AudioPlayer
import com.netease.nimlib.sdk.media.player.OnPlayListener
import com.zlw.main.recorderlib.recorder.RecordHelper
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener
import java.io.File

class TestActivity : BaseActivity() {
    /**
     * Built in setupRecorder, so it is null until onCreate has run; the buttons reach it through
     * safe calls.
     */
    private var player: AudioPlayer? = null
    /**
     * Set only by onRecordFinished, and only for a file that exists, so it keeps the previous path
     * (or null) when a reported file is missing.
     */
    private var filePath: String? = null
    /**
     * Running log text; every append rebuilds the whole string as old value + " \n " + message,
     * and the write to this state triggers recomposition of the Text that reads it.
     */
    private val logState = mutableStateOf<String>("")

    /**
     * Wires the recorder callbacks into the log and the result into onRecordFinished, then creates
     * the player; called once, after setContent.
     */
    private fun setupRecorder() {
        RecorderHelper.getInstance().setRecordStateListener(object : RecordStateListener {
            override fun onStateChange(state: RecordHelper.RecordState) {
                // Each recognised state adds one Chinese status line; any other state value falls
                // to else and adds nothing.
                when (state) {
                    RecordHelper.RecordState.FINISH -> {
                        logState.value = "${logState.value} \n 录音流程结束（转换结束）"
                    }

                    RecordHelper.RecordState.PAUSE -> {
                        logState.value = "${logState.value} \n 暂停中"
                    }

                    RecordHelper.RecordState.RECORDING -> {
                        logState.value = "${logState.value} \n 录音中"
                    }

                    RecordHelper.RecordState.STOP -> {
                        logState.value = "${logState.value} \n 正在停止"
                    }

                    RecordHelper.RecordState.IDLE -> {
                        logState.value = "${logState.value} \n 空闲状态"
                    }

                    else -> {}
                }
            }

            // Recorder failures are only logged; filePath is left as it was.
            override fun onError(error: String) {
                logState.value = "${logState.value} \n 录音失败${error}"
            }

        })

        // The finished recording arrives here as a File and is handed on unchanged.
        RecorderHelper.getInstance().setRecordResultListener {
            onRecordFinished(it)
        }

        // The player is bound to this activity as its context; only onError reports anything,
        // while the prepare, progress, completion and interrupt callbacks are empty.
        player = AudioPlayer(this).apply {
            setOnPlayListener(object : OnPlayListener {
                override fun onError(error: String) {
                    logState.value = "${logState.value} \n 播放错误:${error}"
                }

                override fun onInterrupt() {
                }

                override fun onCompletion() {
                }

                override fun onPlaying(l: Long) {
                }

                override fun onPrepared() {
                }

            })
        }
    }

    /**
     * Logs the path and size before checking existence; File.length() returns 0 for a missing
     * file, so the size line reads 0 in that case.
     */
    private fun onRecordFinished(result: File) {
        logState.value = "${logState.value} \n 录音结束${result.absolutePath}"
        logState.value = "${logState.value} \n 文件大小${result.length()}"

        if (result.exists()) {
            filePath = result.absolutePath
        }

    }

    /**
     * Uses the activity that ActivityManager reports as current as the Intent's context; on API 26
     * and above the platform requires startForegroundService, which in turn expects the service to
     * call startForeground shortly after starting.
     */
    private fun startVoice() {
        val intent = Intent(ActivityManager.getInstance().getCurrentActivity(), VoiceService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
    }

    /**
     * Stops the same VoiceService component that startVoice targets; stopping a service that is
     * not running has no effect.
     */
    private fun stopVoice() {
        val intent = Intent(ActivityManager.getInstance().getCurrentActivity(), VoiceService::class.java)
        stopService(intent)
    }


    /**
     * A new QiNiuUtils is built for each call, before the null check, so a tap with no recording
     * creates one and then returns.
     */
    private fun uploadFile() {
        val qiniuUtil = QiNiuUtils(this)

        // No finished recording yet means there is nothing to send, so the tap is ignored without
        // a log line.
        if (filePath == null) {
            return
        }

        // On success the URL goes to both the on-screen log and LogUtils, and the activity then
        // starts itself again with the Intent that launched it; errors arrive as text and are
        // appended as they are.
        qiniuUtil.uploadAudioWithStringError(
            filePath = filePath!!,
            onResult = {
                logState.value = "${logState.value} \n 上传成功URL:$it"
                LogUtils.log("url:$it", "==v==")
                // Relaunch this screen with its original intent
                startActivity(intent)
            },
            onError = {
                logState.value = "${logState.value} \n $it"
            }
        )
    }

    /**
     * The UI is composed before setupRecorder runs; clicks are only handled after onCreate
     * returns, so the listeners and player are in place by then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // A scrolling column, so the log can keep growing past the screen without being cut
            // off.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 80.dp)
                    .background(Color.White)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Text(
                        "开始录音", modifier = Modifier
                            .border(
                                1.dp,
                                Color.Black,
                                shape = RoundedCornerShape(10)
                            )
                            .clickable {
                                // The click line is appended before start(), so it comes ahead of
                                // any state lines the listener adds for this start.
                                logState.value = "${logState.value} \n 开始录音"
                                RecorderHelper.getInstance().start()
                            }
                            .padding(10.dp)
                    )
                    Text(
                        "暂停录音", modifier = Modifier
                            .border(
                                1.dp,
                                Color.Black,
                                shape = RoundedCornerShape(10)
                            )
                            .clickable {
                                // Here the order is reversed: pause() runs first and the click
                                // line is appended afterwards.
                                RecorderHelper.getInstance().pause()
                                logState.value = "${logState.value} \n 暂停录音"
                            }
                            .padding(10.dp)
                    )
                    Text(
                        "继续录音", modifier = Modifier
                            .border(
                                1.dp,
                                Color.Black,
                                shape = RoundedCornerShape(10)
                            )
                            .clickable {
                                RecorderHelper.getInstance().resume()
                                logState.value = "${logState.value} \n 继续录音"
                            }
                            .padding(10.dp)
                    )
                    Text(
                        "结束录音", modifier = Modifier
                            .border(
                                1.dp,
                                Color.Black,
                                shape = RoundedCornerShape(10)
                            )
                            .clickable {
                                // Stopping starts the recorder's finish flow; the file reaches
                                // onRecordFinished through the result listener, not through this
                                // call.
                                RecorderHelper.getInstance().stop()
                                logState.value = "${logState.value} \n 结束录音"
                            }
                            .padding(10.dp)
                    )
                }


                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Text(
                        "播放录音", modifier = Modifier
                            .border(
                                1.dp,
                                Color.Black,
                                shape = RoundedCornerShape(10)
                            )
                            .clickable {
                                logState.value = "${logState.value} \n 播放录音"
                                // Plays whatever path the last existing recording left in
                                // filePath, on the music stream, so the media volume applies.
                                player?.setDataSource(filePath)
                                player?.start(AudioManager.STREAM_MUSIC)
                            }
                            .padding(10.dp)
                    )

                    Text(
                        "结束播放录音", modifier = Modifier
                            .border(
                                1.dp,
                                Color.Black,
                                shape = RoundedCornerShape(10)
                            )
                            .clickable {
                                logState.value = "${logState.value} \n 结束播放录音"
                                // Stops playback only; the stored path is kept, so playing again
                                // reloads the same file.
                                player?.stop()
                            }
                            .padding(10.dp)
                    )

                    Text(
                        "上传", modifier = Modifier
                            .border(
                                1.dp,
                                Color.Black,
                                shape = RoundedCornerShape(10)
                            )
                            .clickable(onClick = { uploadFile() })
                            .padding(10.dp)
                    )
                }

                // Reading logState.value here subscribes this composition to the state, which is
                // why each append shows up.
                Text(
                    logState.value,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Start
                )

                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Text(
                        "开启服务", modifier = Modifier
                            .border(
                                1.dp,
                                Color.Black,
                                shape = RoundedCornerShape(10)
                            )
                            .clickable {
                                // Starts VoiceService through the version-dependent path in
                                // startVoice.
                                startVoice()
                            }
                            .padding(10.dp)
                    )
                    Text(
                        "关闭服务", modifier = Modifier
                            .border(
                                1.dp,
                                Color.Black,
                                shape = RoundedCornerShape(10)
                            )
                            .clickable {
                                // Stops the service through stopVoice.
                                stopVoice()
                            }
                            .padding(10.dp)
                    )
                }
            }
        }
        setupRecorder()
    }

    companion object {

    }
}
