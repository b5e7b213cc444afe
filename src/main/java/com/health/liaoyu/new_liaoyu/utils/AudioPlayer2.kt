/*
 * Plays voice clips from AppAudioBean URLs through one MediaPlayer shared across calls, and
 * animates the tapped ImageView while a clip plays. Each play call acts as a toggle keyed on
 * playingBean. The same bean pauses if playing; otherwise it resumes from its saved playPosition
 * or reloads from the start. A different bean first saves the old bean's position and then loads
 * the new URL. Completion or a player error resets the bean's position, clears playingBean and
 * reports through onResult. release() frees the player, and the next play call builds a fresh one;
 * no call plays anything while ImChatVoiceManager reports busy.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.text.TextUtils
import android.widget.ImageView
import android.widget.Toast
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.AppAudioBean
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import java.io.IOException

class AudioPlayer2 {

    /**
     * Created on the first play call and set back to null only by release().
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Bean from the last play call that got past the guards. It is compared with == to choose
     * between toggling and switching, so AppAudioBean's equals decides what counts as the same
     * clip.
     */
    private var playingBean: AppAudioBean? = null
    /**
     * Drawable of the last ImageView started; whenever playback stops, the code shows the frame at
     * index 2.
     */
    private var animation: AnimationDrawable? = null

    /**
     * Example: tap bean A and it loads and starts. Tap A while it plays and it pauses, with
     * A.playPosition taking the current position in milliseconds, say 12000. Tap A again and it
     * seeks to 12000 and starts. Tapping B while A plays saves A's position, resets the player
     * and, once B is prepared, seeks to B's own saved position if it is above 0.
     */
    fun playAudioWithIndex(
        context: Context,
        bean: AppAudioBean?,
        imageViewAudio: ImageView,
        index: Int,
        onResult: (index: Int) -> Unit
    ) {

        if (ImChatVoiceManager.instance.checkBusy()) return
        if (bean == null) return
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }

        try {
            val isSameBean = playingBean == bean

            if (isSameBean) {
                if (mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.pause()
                    animation?.stop()
                    playingBean?.playPosition = mediaPlayer?.currentPosition ?: 0
                    animation?.selectDrawable(2)
                } else {
                    // A positive position means this same bean was paused earlier, so the player
                    // still holds its source and can resume without a reset.
                    if (bean.playPosition > 0) {
                        mediaPlayer?.seekTo(bean.playPosition)
                        mediaPlayer?.start()
                    } else {
                        mediaPlayer?.reset()
                        if (!TextUtils.isEmpty(bean.audio_url)) {
                            mediaPlayer?.setDataSource(bean.audio_url)
                            mediaPlayer?.prepareAsync()
                            mediaPlayer?.setOnPreparedListener { mediaPlayer1 -> mediaPlayer1.start() }
                        } else {
                            Toast.makeText(context, "音频错误", Toast.LENGTH_SHORT).show()
                            // Returning here skips the listener setup and leaves playingBean
                            // unchanged, with the player already reset.
                            return
                        }
                    }
                    imageViewAudio.setImageResource(R.drawable.animation_voice)
                    // The resource must inflate to an AnimationDrawable; any other drawable throws
                    // ClassCastException, which the IOException catch does not handle.
                    animation = imageViewAudio.drawable as AnimationDrawable
                    animation?.start()
                }
            } else {
                if (mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.pause()
                    animation?.stop()
                    animation?.selectDrawable(2)
                    playingBean?.playPosition = mediaPlayer?.currentPosition ?: 0
                }
                mediaPlayer?.reset()
                if (!TextUtils.isEmpty(bean.audio_url)) {
                    mediaPlayer?.setDataSource(bean.audio_url)
                    mediaPlayer?.prepareAsync()
                    mediaPlayer?.setOnPreparedListener { mediaPlayer ->
                        if (bean.playPosition > 0) mediaPlayer.seekTo(bean.playPosition)
                        mediaPlayer.start()
                    }
                } else {
                    Toast.makeText(context, "音频错误", Toast.LENGTH_SHORT).show()
                    return
                }
                imageViewAudio.setImageResource(R.drawable.animation_voice)
                animation = imageViewAudio.drawable as AnimationDrawable
                animation?.start()
            }
            // Registered after the branch so the listeners capture this call's bean and index;
            // they replace listeners set by earlier calls.
            mediaPlayer?.setOnCompletionListener { mediaPlayer ->
                animation?.stop()
                animation?.selectDrawable(2)
                bean.playPosition = 0
                playingBean = null
                onResult(index)
            }
            mediaPlayer?.setOnErrorListener { _, what, extra ->
                Toast.makeText(context, "what:$what|extra:$extra", Toast.LENGTH_SHORT).show()
                animation?.stop()
                animation?.selectDrawable(2)
                bean.playPosition = 0
                playingBean = null
                onResult(index)
                // Returning false leaves the error unhandled, so MediaPlayer goes on to call the
                // completion listener as well.
                false
            }
        } catch (e: IOException) {
            e.printStackTrace()
            animation?.stop()
            animation?.selectDrawable(2)
            bean.playPosition = 0
            playingBean = null
        }
        // Also reached after a pause, so the next call with the same bean resumes rather than
        // restarting.
        playingBean = bean
    }

    /**
     * This is the same flow as playAudioWithIndex, except that no index is passed to onResult.
     */
    fun playAudio(
        context: Context,
        bean: AppAudioBean?,
        imageViewAudio: ImageView,
        onResult: () -> Unit
    ) {
        if (ImChatVoiceManager.instance.checkBusy()) return
        if (bean == null) return
        // The player is created on first use, and its listeners are registered on every call so
        // that they capture this call's bean and onResult.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }
        mediaPlayer?.setOnCompletionListener { mediaPlayer ->
            animation?.stop()
            animation?.selectDrawable(2)
            bean.playPosition = 0
            playingBean = null
            onResult()
        }

        mediaPlayer?.setOnErrorListener { _, what, extra ->
            Toast.makeText(context, "what:$what|extra:$extra", Toast.LENGTH_SHORT).show()
            animation?.stop()
            animation?.selectDrawable(2)
            bean.playPosition = 0
            playingBean = null
            onResult()
            false
        }
        try {
            val isSameBean = playingBean == bean

            if (isSameBean) {
                if (mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.pause()
                    animation?.stop()
                    playingBean?.playPosition = mediaPlayer?.currentPosition ?: 0
                    animation?.selectDrawable(2)
                } else {
                    if (bean.playPosition > 0) {
                        mediaPlayer?.seekTo(bean.playPosition)
                        mediaPlayer?.start()
                    } else {
                        mediaPlayer?.reset()
                        if (!TextUtils.isEmpty(bean.audio_url)) {
                            mediaPlayer?.setDataSource(bean.audio_url)
                            mediaPlayer?.prepareAsync()
                            mediaPlayer?.setOnPreparedListener { mediaPlayer -> mediaPlayer.start() }
                        } else {
                            Toast.makeText(context, "音频错误", Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                    imageViewAudio.setImageResource(R.drawable.animation_voice)
                    animation = imageViewAudio.drawable as AnimationDrawable
                    animation?.start()
                }
            } else {
                if (mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.pause()
                    animation?.stop()
                    animation?.selectDrawable(2)
                    playingBean?.playPosition = mediaPlayer?.currentPosition ?: 0
                }
                mediaPlayer?.reset()
                if (!TextUtils.isEmpty(bean.audio_url)) {
                    mediaPlayer?.setDataSource(bean.audio_url)
                    mediaPlayer?.prepareAsync()
                    // Unlike playAudioWithIndex, a newly chosen bean starts from the beginning
                    // here, because its saved playPosition is not applied on prepare.
                    mediaPlayer?.setOnPreparedListener { mediaPlayer -> mediaPlayer.start() }
                } else {
                    Toast.makeText(context, "音频错误", Toast.LENGTH_SHORT).show()
                    return
                }
                imageViewAudio.setImageResource(R.drawable.animation_voice)
                animation = imageViewAudio.drawable as AnimationDrawable
                animation?.start()
            }

        } catch (e: IOException) {
            e.printStackTrace()
            animation?.stop()
            animation?.selectDrawable(2)
            bean.playPosition = 0
            playingBean = null
        }
        playingBean = bean
    }

    /**
     * Pauses and frees the player and clears all three fields, so the next play call creates a new
     * MediaPlayer and treats any bean as a different clip.
     */
    fun release() {
        mediaPlayer?.pause()
        mediaPlayer?.release()
        animation?.stop()
        mediaPlayer = null
        animation = null
        playingBean = null
    }

}
