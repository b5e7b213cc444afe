/*
 * Plays audio clips through one shared MediaPlayer and animates an ImageView while a clip plays.
 * currentBean records which AppAudioBean owns the player. A bean's playPosition stores where it
 * was paused, so tapping the same bean toggles between pause and resume. Tapping a different bean
 * saves the old bean's position and then loads the new URL. playUrl reuses the same player for a
 * bare URL and clears currentBean; release frees the player and pause only pauses it. Both play
 * entry points do nothing while ImChatVoiceManager reports it is busy.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.text.TextUtils
import android.widget.ImageView
import android.widget.Toast
import com.health.liaoyu.new_liaoyu.bean.AppAudioBean
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import java.io.IOException

class PlayAudioUtils private constructor() {
    private var mediaPlayer: MediaPlayer? = null
    private var animationDrawable: AnimationDrawable? = null
    private val isActive = true
    /**
     * Bean whose audio is loaded; it is set to null on completion, error, playUrl and release.
     */
    private var currentBean: AppAudioBean? = null


    companion object {
        val instance: PlayAudioUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PlayAudioUtils()
        }
    }

    fun playWithAnimation(
        context: Context,
        bean: AppAudioBean?,
        imageViewAudio: ImageView,
        onResult: () -> Unit
    ) {
        if (ImChatVoiceManager.instance.checkBusy()) return

        if (bean == null) {
            return
        }

        // Listeners are bound on every call, so they close over the current bean and callback.
        run {
            // The player is created on first use and reused after that; it is null again only
            // after release().
            mediaPlayer = (mediaPlayer ?: MediaPlayer()).apply {
                setOnCompletionListener {
                    animationDrawable?.stop()
                    animationDrawable?.selectDrawable(0)
                    // Resetting to 0 makes the next tap reload the clip from the start instead of
                    // seeking.
                    bean.playPosition = 0
                    currentBean = null

                    if (isActive)
                        onResult.invoke()
                }
                setOnErrorListener { _, what, extra ->
                    Toast.makeText(context, "what:$what|extra:$extra", Toast.LENGTH_SHORT).show()
                    animationDrawable?.stop()
                    animationDrawable?.selectDrawable(0)
                    bean.playPosition = 0
                    currentBean = null

                    // Returning false makes MediaPlayer also call the completion listener after
                    // the error.
                    false
                }
            }
        }
        try {
            // Same bean as last time: this tap toggles between pause and play.
            if (currentBean == bean) {
                if (mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.pause()
                    animationDrawable?.stop()
                    // Saves the pause point, for example 12000 ms; the next tap sees playPosition
                    // > 0 and calls seekTo(12000) and start() on the still-prepared player.
                    currentBean?.playPosition = mediaPlayer?.currentPosition ?: 0
                    animationDrawable?.selectDrawable(0)
                } else {
                    if (bean.playPosition > 0) {
                        mediaPlayer?.seekTo(bean.playPosition)
                        mediaPlayer?.start()
                    } else {
                        // Position 0 means the clip finished or failed, so the source is loaded
                        // again.
                        mediaPlayer?.reset()
                        if (TextUtils.isEmpty(bean.audio_url)) {
                            Toast.makeText(context, "音频错误", Toast.LENGTH_SHORT).show()
                            return
                        }
                        mediaPlayer?.setDataSource(bean.audio_url)

                        mediaPlayer?.prepareAsync()
                        // prepareAsync returns before the source is ready, so playback starts in
                        // the prepared callback.
                        mediaPlayer?.setOnPreparedListener {
                            it.start()
                        }
                    }

                    // animation-list drawable resource for the playing indicator
                    imageViewAudio.setImageResource(2131230811)
                    // The cast assumes the resource set above is an animation-list; any other
                    // drawable throws ClassCastException, which only IOException handling below
                    // does not cover.
                    animationDrawable = (imageViewAudio.drawable as AnimationDrawable)
                    animationDrawable?.start()
                }

            } else {
                // A different bean: the playing one is paused and its position saved, so tapping
                // it again later resumes there.
                if (mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.pause()
                    animationDrawable?.stop()
                    animationDrawable?.selectDrawable(0)
                    currentBean?.playPosition = mediaPlayer?.currentPosition ?: 0
                }
                mediaPlayer?.reset()
                if (TextUtils.isEmpty(bean.audio_url)) {
                    Toast.makeText(context, "音频错误", Toast.LENGTH_SHORT).show()
                    return
                }
                mediaPlayer?.setDataSource(bean.audio_url)
                mediaPlayer?.prepareAsync()
                mediaPlayer?.setOnPreparedListener {
                    // A bean with a saved position resumes there once the new source is prepared.
                    if (bean.playPosition > 0) it.seekTo(bean.playPosition)
                    it.start()
                }
                // animation-list drawable resource for the playing indicator
                imageViewAudio.setImageResource(2131230811)

                animationDrawable = (imageViewAudio.drawable as AnimationDrawable)
                animationDrawable?.start()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            animationDrawable?.stop()
            animationDrawable?.selectDrawable(0)
            bean.playPosition = 0
            currentBean = null

        }
        // This runs after the catch block as well, so the bean is recorded as current in either
        // case; only the empty-URL returns skip it.
        currentBean=bean

    }

    /**
     * Reuses the shared player but overwrites its completion and error listeners, so
     * playWithAnimation's animation handling no longer fires until it binds them again.
     */
    fun playUrl(
        context: Context,
        url: String?,
        onResult: () -> Unit
    ) {
        if (ImChatVoiceManager.instance.checkBusy()) return

        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "音频错误", Toast.LENGTH_SHORT).show()
            return
        }
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }
        mediaPlayer?.reset()
        // Clearing it makes the next playWithAnimation call take the different-bean path, so that
        // call reloads its own URL.
        currentBean = null
        mediaPlayer?.setDataSource(url)
        mediaPlayer?.prepareAsync()
        mediaPlayer?.setOnPreparedListener {
            it.start()
        }
        mediaPlayer?.setOnCompletionListener {
            onResult()
        }
        mediaPlayer?.setOnErrorListener { _, _, _ ->
            onResult()
            false
        }
    }

    /**
     * Setting the fields to null makes the next play call create a fresh MediaPlayer.
     */
    fun release() {
        mediaPlayer?.pause()
        mediaPlayer?.release()
        animationDrawable?.stop()
        mediaPlayer = null
        animationDrawable = null
        currentBean = null
    }

    /**
     * Pauses only when playing; currentBean, the animation and playPosition are left as they are.
     */
    fun pause() {
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
        }
    }

}
