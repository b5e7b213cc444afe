/*
 * Checks the device's music-stream volume and shows a toast when it is low, and offers small
 * helpers for the saved play list and for file names. One shared instance comes from getInstance
 * and is built on first use. showLowVolumeToast relies on isVolumeLow, so both use the same
 * below-30% threshold.
 */
package com.health.liaoyu.utils

import android.content.Context
import android.media.AudioManager
import android.widget.Toast
import com.health.liaoyu.app.entity.FileWrap
import java.io.File

class MusicHelper {

    fun isVolumeLow(context: Context): Boolean {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max_v = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val v = am.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Multiplying by 1.0 makes this a floating-point division, so volume 4 of a maximum 15
        // gives about 0.27 and counts as low. A maximum of 0 yields NaN or infinity, and both
        // compare false here.
        return (v * 1.0) / (max_v * 1.0) < 0.3
    }

    fun showLowVolumeToast(context: Context) {
        if (isVolumeLow(context)) {
            Toast.makeText(context, "您手机音量过小，会影响您的体验", Toast.LENGTH_SHORT).show()
        }
    }

    // Members the live room's background-music dialog calls.
    fun getFileName(path: String?): String = if (path.isNullOrEmpty()) "" else File(path).name

    /** The saved play list (local files and finished downloads), in the order it is stored. */
    fun getCachedFiles(): ArrayList<FileWrap> = AppPrefs.getPlayList()

    companion object {

        private val musicHelper: Lazy<MusicHelper> = lazy {
            // The default lazy already synchronizes creation, and this block also takes the lock
            // of the FloatUtils class object, not MusicHelper's.
            synchronized(FloatUtils::class.java) {
                MusicHelper()
            }
        }

        private fun loadMusicHelper(): MusicHelper {
            return musicHelper.value
        }

        // @JvmStatic lets Java callers write MusicHelper.getInstance() without going through
        // Companion.
        @JvmStatic
        fun getInstance(): MusicHelper {
            return loadMusicHelper()
        }
    }

}
