/*
 * Plays local audio files through an RtcEngine's audio-mixing calls and asks PlayOrder which track
 * index comes next. Public actions such as playItem, skip, pause, resume, seek and volume pass
 * through private wrappers that return -1 (or 0 for seeking) when no engine is bound. Each new
 * track is played by startPlayback, which resolves the path, picks a loop count from the play
 * mode, saves the path and posts the index.
 */
package player

import com.health.liaoyu.app.entity.FileWrap
import com.health.liaoyu.utils.AppPrefs
import com.health.liaoyu.utils.AppUtils
import io.agora.rtc.RtcEngine

/**
 * There is one shared instance, created lazily by getInstance.
 */
class AudioMixer private constructor() {
    var engine: RtcEngine? = null

    var isLooping = true
    var fileList = arrayListOf<FileWrap>()
    /**
     * This is the index into fileList of the current track, and only playItem and skip change it.
     */
    var position = 0
        private set

    /**
     * For example, 30000 / 120000 * 100 gives 25. Without an engine both values are 0f, and 0f/0f
     * is NaN, which toInt() turns into 0.
     */
    val progress: Int
        get() = (currentPosition / duration * 100).toInt()

    /**
     * This counts only entries whose sourceUrl and origin both equal "local". PlayOrder receives
     * this count, not fileList.size, as the number of tracks.
     */
    val localCount: Int
        get() {
            var count = 0
            for (i in fileList.indices) {
                if (fileList[i].sourceUrl == "local" && fileList[i].origin == "local") {
                    count++
                }
            }
            return count
        }

    /**
     * This is true when there are no local entries, even if fileList holds other items.
     */
    private val isEmpty: Boolean
        get() {
            return localCount == 0
        }

    private val duration: Float
        get() = engine?.getAudioMixingDuration()?.toFloat() ?: 0f
    private val currentPosition: Float
        get() = engine?.getAudioMixingCurrentPosition()?.toFloat() ?: 0f
    private val stopMixing: Int
        get() = engine?.stopAudioMixing() ?: -1
    val mode: Int get() = PlayOrder.getMode()

    private fun pause(): Int {
        return engine?.pauseAudioMixing() ?: -1
    }

    private fun resume(): Int {
        return engine?.resumeAudioMixing() ?: -1
    }

    private fun setMixingPosition(ms: Int): Int {
        return engine?.setAudioMixingPosition(ms) ?: 0
    }

    private fun adjustVolume(volume: Int): Int {
        return engine?.adjustAudioMixingVolume(volume) ?: -1
    }

    /**
     * The path is saved to preferences before the engine call, so it is stored even when no engine
     * is bound.
     */
    private fun startMixing(filepath: String, playCount: Int): Int {
        AppPrefs.saveLastPlayPath(filepath)
        return engine?.startAudioMixing(filepath, false, playCount) ?: -1
    }

    /**
     * This returns "" when there are no local entries, when the index is past the end of the list,
     * or when the entry's path is null.
     */
    private fun getFilePath(position: Int): String {
        if (isEmpty) {
            return ""
        }
        if (fileList.size <= position) {
            return ""
        }
        val file = fileList.get(position)
        return file.path ?: ""
    }

    private fun startPlayback(position: Int) {
        val mode = PlayOrder.getMode()
        val filepath = getFilePath(position)
        // In mode 1 (single-track loop), -1 asks the engine to repeat the file without end; every
        // other mode plays it once.
        val loop = if (mode == 1) -1 else 1
        val result = startMixing(filepath, loop)
        AppUtils.postInt("play_position", position)
        "doPlay:$result".log()
    }

    fun stop() = stopMixing

    fun switchMode() {
        PlayOrder.toggleMode()
    }

    fun pausePlayback(): Int {
        val n = pause()
        "pause:${n}".log()
        return n
    }

    fun playItem(toIndex: Int) {
        if (isEmpty) {
            return
        }
        // 只为更新播放顺序状态，播放的仍是所选项
        PlayOrder.nextIndex(true, localCount, toIndex)
        position = toIndex
        startPlayback(toIndex)
    }


    // 切歌
    fun skip(forward: Boolean) {
        if (isEmpty) {
            return
        }
        // Both directions compute the new index over localCount.
        val newPos = if (forward) {
            PlayOrder.nextIndex(true, localCount, position)
        } else {
            PlayOrder.previousIndex(localCount, position)
        }
        position = newPos
        startPlayback(newPos)
    }

    fun resumePlayback(): Int {
        if (isEmpty) {
            return -1
        }
        val n = resume()
        "resume:${n}".log()
        return n
    }

    fun seekToPercent(percent: Int): Int {
        // For example, a 200000 ms track at 25 percent seeks to 50000 ms.
        val posMs = (duration * (percent / 100.0)).toInt()
        return setMixingPosition(posMs)
    }

    fun setVolume(volume: Int): Int {
        return adjustVolume(volume)
    }

    companion object {
        private var instance: AudioMixer? = null

        /**
         * Every call rebinds the shared instance to the engine passed in, replacing any earlier
         * one.
         */
        fun getInstance(engine: RtcEngine): AudioMixer {
            if (instance == null) {
                instance = AudioMixer()
            }
            instance?.engine = engine
            return instance!!
        }


    }
}
