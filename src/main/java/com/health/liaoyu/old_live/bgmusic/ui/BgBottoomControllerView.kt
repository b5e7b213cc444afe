/*
 * Drives a background-music control panel over an AudioMixer obtained from the RtcEngine. It
 * inflates a layout, wires the playback buttons and two seek bars, and mirrors the mixer's state
 * in the pause icon and the progress bar. Every button path ends in updatePlayState, which uses
 * player.isLooping to decide whether a one-second Timer should poll the mixer. The timer thread
 * calls refreshProgress, which posts updateProgress to the seek bar so that the bar and the
 * progress field are written on the UI thread. showSettings and hideSettings swap the settings
 * panel (ll_setting) with the main root layout, and isSettingShown records which one is visible.
 */
package com.health.liaoyu.old_live.bgmusic.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import com.health.liaoyu.R
import com.health.liaoyu.app.entity.FileWrap

import io.agora.rtc.RtcEngine

import java.util.Timer
import java.util.TimerTask

import player.AudioMixer

/**
 * @Description: 点歌组件
 */
class BgBottoomControllerView private constructor(
    context: Context,
    playlist: ArrayList<FileWrap>,
    rtcEngine: RtcEngine
) : View.OnClickListener {
    /**
     * Polling timer. It is cancelled and replaced with a new Timer each time updatePlayState
     * enters the polling branch, so this field only ever holds the latest one.
     */
    var timer: Timer? = null
        private set
    private var playlist: ArrayList<FileWrap> = arrayListOf()
    private val context: Context
    private val rootView: View
    private val player: AudioMixer
    /**
     * Last progress value read from the mixer or set after a successful seek; it seeds the
     * progress bar during construction.
     */
    private var progress = 0
    var isSettingShown = false
        private set

    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        player = AudioMixer.getInstance(rtcEngine)
        // The list is copied into this instance's own list only when it is non-empty; the create
        // path passes an empty list, so the list stays empty until setPlaylist is called.
        if (!playlist.isNullOrEmpty()) {
            this.playlist.clear()
            this.playlist.addAll(playlist)
        }
        this.context = context
        rootView = View.inflate(context, 2131558465, null)
        // Every direct child of root except ll_setting gets this class as its click listener, so
        // onClick dispatches by view id; tv_bg_volum is wired separately below.
        val childCount = rootView.findViewById<RelativeLayout>(R.id.root).childCount
        for (i in 0 until childCount) {
            if (rootView.findViewById<RelativeLayout>(R.id.root).getChildAt(i).id
                != R.id.ll_setting
            ) {
                rootView.findViewById<RelativeLayout>(R.id.root).getChildAt(i)
                    .setOnClickListener(this)
            }
        }

        rootView.findViewById<TextView>(R.id.tv_bg_volum).setOnClickListener(this)
        // refreshProgress posts its update, so it runs after the constructor returns; the next
        // line sets the bar from the progress field as it stands now.
        refreshProgress()
        rootView.findViewById<SeekBar>(R.id.music_progressbar).progress = progress
        rootView.findViewById<SeekBar>(R.id.music_progressbar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                // Releasing the progress bar stops polling and seeks the mixer to the bar's
                // percentage. The value is recorded only if the seek returns a non-negative
                // result.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    timer?.cancel()
                    if (seekBar != null) {
                        val result = player.seekToPercent(seekBar.progress)
                        if (result >= 0) {
                            setProgress2(seekBar.progress)
                        }
                        // With code 0 and isPause true, isLooping becomes false, which restarts
                        // the one-second polling timer and shows the second play-state image.
                        updatePlayState(0, true)
                    }
                }
            })
        // The volume bar starts at 40, and its value reaches the mixer only when the user lets go
        // of the thumb.
        rootView.findViewById<SeekBar>(R.id.music_progressbar_sound).progress = 40
        rootView.findViewById<SeekBar>(R.id.music_progressbar_sound)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    //设置背景声
                    player.setVolume(view.findViewById<SeekBar>(R.id.music_progressbar_sound).progress)
                }
            })
        // If the mixer already has progress, its state is kept: updatePlayState(0, !isLooping)
        // sets isLooping to !!isLooping, so only the icon and the timer are brought in line.
        if (player.progress > 0) {
            updatePlayState(0, !player.isLooping)
        }
    }

    /**
     * Used by create, so instances always start with an empty list.
     */
    private constructor(context: Context, rtcEngine: RtcEngine) : this(context, ArrayList(), rtcEngine)

    /**
     * Keeps the given list by reference and hands it to the mixer; if the mixer then reports
     * localCount 0, playback is stopped.
     */
    fun setPlaylist(playlist: ArrayList<FileWrap>) {
        this.playlist = playlist
        player.fileList = playlist
        if (player.localCount == 0) {
            player.stop()
        }
    }
    fun seekTo(position: Int) {
        player.playItem(position)
        updatePlayState(0, true)

    }

    /**
     * Acts only when the finished position is the mixer's current one; it then stops playback and
     * resets the bar to 0.
     */
    fun onTrackFinished(position: Int) {
        if (position == player.position) {
            player.stop()
            updatePlayState(0, false)
            rootView.findViewById<SeekBar>(R.id.music_progressbar).progress = 0
        }
    }

    fun stopPlayback() {
        player.stop()
        updatePlayState(0, false)
        rootView.findViewById<SeekBar>(R.id.music_progressbar).progress = 0
    }

    fun showSettings() {
        isSettingShown = true
        rootView.findViewById<LinearLayout>(R.id.ll_setting).visibility = View.VISIBLE
        rootView.findViewById<RelativeLayout>(R.id.root).visibility = View.GONE
    }

    fun hideSettings() {
        isSettingShown = false
        rootView.findViewById<LinearLayout>(R.id.ll_setting).visibility = View.GONE
        rootView.findViewById<RelativeLayout>(R.id.root).visibility = View.VISIBLE
    }

    /**
     * Skips the callback when the context is a finishing Activity, or a Fragment whose activity is
     * finishing; otherwise the callback is invoked with the context.
     */
    fun runWithContext(callback: (context: Context) -> Unit) {
        if (context is Activity && context.isFinishing) {
        } else if ((context as Any) is Fragment) {
            if ((context as Any as Fragment).activity != null && (context as Any as Fragment).activity?.isFinishing!!) {
                return
            }
            callback.invoke(context)
        } else {
            callback.invoke(context)
        }
    }

    val view: View
        get() = rootView

    /**
     * Stores a progress value without moving the seek bar.
     */
    fun setProgress2(progress: Int) {
        this.progress = progress
    }

    /**
     * Reached on the UI thread through refreshProgress; copies the mixer's progress into both the
     * bar and the progress field.
     */
    private fun updateProgress() {
        rootView.findViewById<SeekBar>(R.id.music_progressbar).progress = player.progress
        this.progress = player!!.progress
    }

    /**
     * Sets the mixer's isLooping flag, which this class reads as "paused": true stops polling and
     * false starts it. A non-negative code sets isLooping to !isPause, while a negative code shows
     * a failure toast and sets it to isPause. Example: code 0 with isPause false gives isLooping
     * true, so the timer is cancelled.
     */
    fun updatePlayState(code: Int, isPause: Boolean) {
        // With no local tracks, isLooping is cleared and the first image is shown, but the timer
        // is left untouched.
        if (player.localCount == 0) {
            player.isLooping = false
            rootView.findViewById<AppCompatImageView>(R.id.iv_pause)
                .setImageResource(2131231029)
            return
        }
        if (code < 0) {
            runWithContext { context ->
                Toast.makeText(context, "操作失败:$code", Toast.LENGTH_SHORT).show()
            }
            player.isLooping = isPause
        } else {
            player.isLooping = !isPause
        }
        val img = rootView.findViewById<AppCompatImageView>(R.id.iv_pause)
        if (player.isLooping) {
            timer?.cancel()
            img.setImageResource(2131231029)
        } else {
            timer?.cancel()
            // Fires first after one second and then every second, on the Timer's own thread.
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    refreshProgress()
                }
            }, 1000, 1000)
            img.setImageResource(2131231028)
        }
    }

    fun refreshProgress() {
        rootView.findViewById<SeekBar>(R.id.music_progressbar).post(this::updateProgress)
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                // Cycles the mixer mode, then picks one icon each for modes 1 and 2 and a third
                // icon for any other value.
                R.id.iv_mode -> {
                    player.switchMode()
                    view.findViewById<ImageView>(R.id.iv_mode).setImageResource(
                        when (player.mode) {
                            1 -> 2131231066
                            2 -> 2131231065
                            else -> 2131231062
                        }
                    )
                }
                R.id.iv_next -> {
                    player.skip(true)
                    updatePlayState(0, true)
                }
                // Here isLooping true means paused. At progress 0 the next track is played instead
                // of resuming; otherwise the result code from resume or pause is passed to
                // updatePlayState.
                R.id.iv_pause -> {
                    if (player.isLooping) {
                        if (player.progress == 0) {
                            player.skip(true)
                            updatePlayState(0, true)
                            return
                        }
                        updatePlayState(player.resumePlayback(), player.isLooping)
                    } else {
                        updatePlayState(player.pausePlayback(), player.isLooping)
                    }
                }
                R.id.iv_previous -> {
                    player.skip(false)
                    updatePlayState(0, true)
                }
                R.id.iv_setting -> {
                    showSettings()
                }
                R.id.tv_add_music -> {
                    runWithContext {
                        it.startActivity(Intent(it, AddLocalMusicActivity::class.java))
                    }
                }
                R.id.tv_back -> {
                    hideSettings()
                }
                else -> {
                }
            }
        }
    }


    companion object {
        /**
         * The only way to build the view from outside; it uses the constructor with an empty
         * playlist.
         */
        fun create(context: Context, rtcEngine: RtcEngine): BgBottoomControllerView {
            return BgBottoomControllerView(context, rtcEngine)
        }
    }
}
