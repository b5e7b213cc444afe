/*
 * Scans the public Music folder and then an app-private bg folder for audio files, and builds a
 * FileWrap for each file with its path, name and duration. One shared MediaPlayer is reset and
 * prepared for every file to read its length, so scanFiles blocks its thread until every file has
 * been opened.
 */
package music

import android.media.MediaPlayer
import android.os.Environment
import com.health.liaoyu.app.entity.FileWrap
import com.health.liaoyu.utils.AppPrefs
import java.io.File

/**
 * Lists the music files on the device (the shared Music folder and the live room's downloaded
 * background music), reading each one's length with one MediaPlayer; release it with getPlayer().
 */
class LocalMusicScanner {
    private val player = MediaPlayer()

    fun getPlayer(): MediaPlayer = player

    fun scanFiles(): List<FileWrap> {
        val dirs = listOf(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
            File(AppPrefs.getContext().filesDir.path + File.separator + "liaoyu" + File.separator + "bg")
        )
        val files = ArrayList<FileWrap>()
        for (dir in dirs) {
            // listFiles gives null for a folder that does not exist or cannot be read; that folder
            // is skipped.
            val list = dir.listFiles() ?: continue
            for (file in list.sortedBy { it.name }) {
                // The match ignores case: Song.MP3 passes, while notes.txt or a subfolder is
                // skipped.
                if (!file.isFile || file.extension.lowercase() !in EXTENSIONS) continue
                files.add(FileWrap().apply {
                    path = file.absolutePath
                    name = file.name
                    duration = readDuration(file)
                })
            }
        }
        return files
    }

    /**
     * The duration is in milliseconds, as MediaPlayer reports it; any failure to open or prepare
     * gives 0, so an unreadable file is still listed, with duration 0.
     */
    private fun readDuration(file: File): Long = try {
        // Returns the shared player to the idle state, so setDataSource is allowed after the
        // previous file.
        player.reset()
        player.setDataSource(file.absolutePath)
        player.prepare()
        player.duration.toLong()
    } catch (e: Exception) {
        0L
    }

    companion object {
        private val EXTENSIONS = setOf("mp3", "m4a", "aac", "wav", "ogg", "flac")
    }
}
