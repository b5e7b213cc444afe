/*
 * Wraps a shared LivePlayer, taken from the RtcEngine, in an inflated control bar that pushes
 * clicks and slider releases to the player. Each playback command passes its result to
 * updatePause, which sets the player's paused flag, swaps the play/pause icon and starts or stops
 * a one-second Timer. While running, that Timer calls refreshProgress to copy the player position
 * onto the progress slider. Visibility of the controls row and the settings panel is swapped by
 * showSettings and hideSettings, and instances are built only through create.
 */
package com.health.liaoyu.mvvm.bgmusic.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.health.liaoyu.R
import com.health.liaoyu.entity.FileWrap
import com.health.liaoyu.qmui.QMUISlider
import com.health.liaoyu.utils.Live.LivePlayer
import io.agora.rtc.RtcEngine
import java.util.Timer
import java.util.TimerTask

/**
 * The constructors are private, so callers get an instance only from create, which passes an empty
 * list.
 */
class BgBottoomControllerView private constructor(
        private val context: Context, list: ArrayList<FileWrap>, engine: RtcEngine
) :
        View.OnClickListener, QMUISlider.Callback {
    private val player: LivePlayer
    /**
     * setPlaylist replaces this list and the player's music list together.
     */
    private var playlist = ArrayList<FileWrap>()
    fun getItemView(): View {
        return itemView
    }

    /**
     * A Timer is set up only while updatePause finds the player unpaused; it is cancelled on pause
     * and replaced on each restart.
     */
    var timer: Timer? = null
        private set
    private val itemView: View
    /**
     * Holds the last position copied from the player or accepted by a seek.
     */
    private var progress: Int = 0
    private var settingVisible = false

    fun setPlaylist(value: ArrayList<FileWrap>) {
        playlist = value
        player.setMusicList(value)
        // If the player still reports zero tracks after taking the list, playback is stopped.
        if (player.getMusicCount() == 0) {
            player.stop()
        }
    }

    fun setProgress(value: Int) {
        progress = value
    }

    private constructor(context: Context, engine: RtcEngine) : this(context, ArrayList(), engine)
    companion object {
        fun create(context: Context, engine: RtcEngine): BgBottoomControllerView {
            return BgBottoomControllerView(context, engine)
        }
    }

    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        player = LivePlayer.getInstance(engine)
        if (list.isNotEmpty()) {
            playlist.clear();playlist.addAll(list)
        }
        itemView = View.inflate(context, R.layout.bg_bottoom_controller_view, null)
        // Every child of root except the progress slider gets this as its click listener, so
        // onClick dispatches by view id.
        var count = itemView.findViewById<RelativeLayout>(R.id.root).childCount
        (0 until count).forEach {
            if (itemView.findViewById<RelativeLayout>(R.id.root).getChildAt(it).id != R.id.q_slide) {
                itemView.findViewById<RelativeLayout>(R.id.root).getChildAt(it).setOnClickListener(this)
            }
        }
        itemView.findViewById<TextView>(R.id.tv_bg_volum).setOnClickListener(this)
        itemView.findViewById<QMUISlider>(R.id.q_slide).setCallback(this)
        refreshProgress()
        // refreshProgress only posts its update, so this first sets the slider from the initial
        // progress value and the posted call later overwrites it with the player position.
        itemView.findViewById<QMUISlider>(R.id.q_slide).setCurrentProgress(progress)
        // The volume slider starts at 40, but player.setVolume is not called until the user
        // releases that slider.
        itemView.findViewById<QMUISlider>(R.id.q_slide_sound).setCurrentProgress(40)
        itemView.findViewById<QMUISlider>(R.id.q_slide_sound).setCallback(this)
        if (!(player.getCurrentPosition() <= 0)) {
            // Passing the inverse of isPaused with a success code keeps the current state: a
            // playing player gives paused=true, so updatePause calls setPaused(false) and restarts
            // the timer.
            updatePause(0, !player.isPaused())
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_next -> {
                player.switchTrack(true)
                // A zero position with paused=true means success, and updatePause then marks the
                // player as playing.
                updatePause(0, true)
            }
            R.id.iv_prev -> {
                player.switchTrack(false)
                updatePause(0, true)
            }
            R.id.iv_pause -> {
                if (player.isPaused()) {
                    // A paused player at position 0 is advanced to the next track instead of
                    // resumed.
                    if (player.getCurrentPosition() == 0) {
                        player.switchTrack(true)
                        updatePause(0, true)
                    } else {
                        // If resume returns a non-negative value, setPaused(!true) marks the
                        // player as playing; if it returns a negative value, the flag stays
                        // paused.
                        updatePause(player.resume(), player.isPaused())
                    }
                } else {
                    updatePause(player.pause(), player.isPaused())
                }
            }
            R.id.iv_mode -> {
                player.switchPlayMode()
                val i = player.getPlayMode()
                itemView.findViewById<ImageView>(R.id.iv_mode).setImageResource(
                        when (i) {
                            1 -> R.drawable.icon_repeat
                            2 -> R.drawable.icon_random
                            else -> R.drawable.icon_one_by_one
                        })
            }
            R.id.tv_add_local -> {
                runIfAlive {
                    it.startActivity(Intent(it, AddLocalMusicActivity::class.java))
                }
            }
            R.id.iv_setting -> showSettings()

            R.id.tv_hide_setting -> hideSettings()
        }
    }

    fun isSettingVisible() = settingVisible
    fun showSettings() {
        settingVisible = true
        itemView.findViewById<LinearLayout>(R.id.ll_setting).visibility = View.VISIBLE
        itemView.findViewById<RelativeLayout>(R.id.root).visibility = View.GONE
    }

    fun hideSettings() {
        settingVisible = false
        itemView.findViewById<LinearLayout>(R.id.ll_setting).visibility = View.GONE
        itemView.findViewById<RelativeLayout>(R.id.root).visibility = View.VISIBLE
    }

    /**
     * A non-negative position sets the paused flag to !paused, and a negative one keeps paused as
     * given and shows a toast; with no tracks the flag is cleared, the play icon shown and the
     * timer left untouched.
     */
    fun updatePause(position: Int, paused: Boolean) {
        if (player.getMusicCount() == 0){
            player.setPaused(false)
            itemView.findViewById<AppCompatImageView>(R.id.iv_pause).setImageResource(R.drawable.ic_play_arrow_black_24dp)
            return
        }
        // a negative result means the player operation failed, so the state stays as it was
        if (position < 0) {
            runIfAlive {
                Toast.makeText(it, "操作失败:$position", Toast.LENGTH_SHORT).show()
            }
        }
        player.setPaused(if (position < 0) paused else !paused)
        val iv_pause = itemView.findViewById<AppCompatImageView>(R.id.iv_pause)
        if (player.isPaused()) {
            timer?.cancel()
        } else {
            timer?.cancel()
            timer = Timer()
            // The first tick comes after 1000 ms, then one every 1000 ms on the Timer's own
            // thread.
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    refreshProgress()
                }
            }, 1000, 1000)
        }
        iv_pause.setImageResource(if (player.isPaused()) R.drawable.ic_play_arrow_black_24dp else R.drawable.ic_pause_black_24dp)
        Log.e("LiveBG", "isPause:" + player.isPaused())
    }

    fun refreshProgress() {
        // Posting to the slider moves both the slider update and the stored progress onto the UI
        // thread, away from the Timer thread.
        itemView.findViewById<QMUISlider>(R.id.q_slide).post {
            itemView.findViewById<QMUISlider>(R.id.q_slide).setCurrentProgress(player.getCurrentPosition())
            setProgress(player.getCurrentPosition())
        }
        Log.e("LiveBG", "progress position:" + player.getCurrentPosition())


    }

    fun runIfAlive(action: (context: Context) -> Unit) {
        // The action is skipped when the context is an Activity that is finishing.
        if (!(context is Activity && context.isFinishing)) {
            if (!(context is Fragment && context.activity?.isFinishing ?: false)) {
                action.invoke(context)
            }
        }
    }

    fun playAt(position: Int) {
        player.play(position)
        // Treated as a success, so the player is marked as playing and the timer starts.
        updatePause(0, true)

    }

    fun onTrackDeleted(i: Int) {
        // Only deleting the current track stops playback and resets the slider to 0.
        if (i == player.getCurrentIndex()) {
            player.stop()
            updatePause(0, false)
            itemView.findViewById<QMUISlider>(R.id.q_slide).setCurrentProgress(0)
        }
    }

    /**
     * Does the same reset as onTrackDeleted, without the index check.
     */
    fun resetPlayback() {
        player.stop()
        updatePause(0, false)
        itemView.findViewById<QMUISlider>(R.id.q_slide).setCurrentProgress(0)
    }

    override fun onTouchDown(slider: QMUISlider?, progress: Int, maxValue: Int, fromUser: Boolean) {
        Log.e("LiveBG", "onTouchDown")
    }

    override fun onTouchUp(slider: QMUISlider?, progress: Int, maxValue: Int) {

        when (slider?.id) {
            R.id.q_slide -> {

                // The timer is stopped during the seek, and updatePause(0, true) restarts playback
                // and the timer whether or not seekTo succeeded.
                timer?.cancel()
                if (player.seekTo(progress) >= 0) {
                    // The new progress is kept only when seekTo returns a non-negative result.
                    this.progress = progress
                }
                updatePause(0, true)
            }
            R.id.q_slide_sound -> {
                // Volume is applied only on release, not while dragging.
                player.setVolume(progress)
            }
        }

        Log.e("LiveBG", "onTouchUp:" + progress)
    }

    /**
     * The moving and progress-change callbacks only log and change no state.
     */
    override fun onProgressChange(slider: QMUISlider?, progress: Int, maxValue: Int, fromUser: Boolean) {
        Log.e("LiveBG", "onProgressChange")

    }

    override fun onStopMoving(slider: QMUISlider?, progress: Int, maxValue: Int) {
        Log.e("LiveBG", "onStopMoving")

    }

    override fun onStartMoving(slider: QMUISlider?, progress: Int, maxValue: Int) {
        Log.e("LiveBG", "onStartMoving")

    }


}
