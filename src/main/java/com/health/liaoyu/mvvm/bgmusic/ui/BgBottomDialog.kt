/*
 * A bottom-sheet dialog that lists background music tracks for a live session, downloads remote
 * tracks and passes play requests to a controller view built around an RtcEngine. obtain keeps one
 * shared dialog and hands it the current engine. onActivityCreated uses the adapter and controller
 * that bindView creates, so bindView has to run first. Adapter clicks reach the controller,
 * finished downloads are stored through PrefUtils before the list is rebuilt from fileList, and
 * AgoraMessenger events update selection and pause state.
 */
package com.health.liaoyu.mvvm.bgmusic.ui

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import com.health.liaoyu.MyApplication
import com.health.liaoyu.R
import com.health.liaoyu.entity.FileWrap
import com.health.liaoyu.fragement.BaseBottomDialog
import com.health.liaoyu.mvvm.bgmusic.adapter.BgMusicAdapter
import com.health.liaoyu.mvvm.bgmusic.adapter.TYPE
import com.health.liaoyu.mvvm.bgmusic.repository.BgMusicRepository
import com.health.liaoyu.onelogin.download.DownloadManager
import com.health.liaoyu.utils.AgoraMessenger
import com.health.liaoyu.utils.PrefUtils
import io.agora.rtc.RtcEngine
import java.io.File
import kotlinx.android.synthetic.main.layout_live_bg_control.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BgBottomDialog : BaseBottomDialog() {

    lateinit var adapter: BgMusicAdapter
    /**
     * Assigned only in bindView, so release or onDismiss before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bottoomController: BgBottoomControllerView
    val repository = BgMusicRepository()
    /**
     * Set by obtain and cleared by release; bindView reads it with !!, so it must be non-null when
     * the view is bound.
     */
    var rtcEngine: RtcEngine? = null


    /**
     * Clears the shared instance so the next obtain builds a new dialog, and stops the
     * controller's timer.
     */
    fun release() {
        instance = null
        rtcEngine = null
        bottoomController.timer?.cancel()
    }

    companion object {
        private var instance: BgBottomDialog? = null

        @JvmStatic
        fun obtain(rtcEngine: RtcEngine): BgBottomDialog {
            if (instance == null) {
                instance = BgBottomDialog()
            }
            instance?.rtcEngine = rtcEngine
            return instance!!
        }
    }

    override fun getLayoutId(): Int = R.layout.layout_live_bg_control

    override fun bindView(view: View?) {
        view?.let { v ->
            adapter = BgMusicAdapter(v.context, arrayListOf())
            bottoomController = BgBottoomControllerView.create(v.context, rtcEngine!!)
            adapter.setOnItemClick { position ->
                bottoomController.playAt(position)
            }
            adapter.setOnDownloadClick { fileWrap, c ->
                if (c.visibility == View.GONE) {
                    DownloadManager.getInstance().cancel(fileWrap.type)
                    DownloadManager.getInstance().downloadingFile?.delete()
                }
                // Entries typed "local" are already on disk and are not downloaded.
                if (fileWrap.type == "local") {
                    return@setOnDownloadClick
                }
                val filesDir = MyApplication.instance.filesDir
                // Tracks are saved under the app's internal files directory.
                val path = filesDir.path + File.separator + "365Shengri" + File.separator + "bg"
                DownloadManager.getInstance().download(fileWrap.type, path, fileWrap.url,
                    {
                        Log.e("LiveBG", "down max:$it")
                    },
                    {
                        Log.e("LiveBG", "down progtess:$it")
                        try {
                            // Only multiples of ten reach the progress bar, e.g. 37 is skipped and
                            // 40 is posted, which limits UI posts.
                            if (it % 10 == 0) {
                                c.post {
                                    Log.e("LiveBG", "down progtess:$it,setProgress")
                                    c.progress = it
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("LiveBG", "down progtess:${e.message}")
                        }
                    },
                    { file ->
                        fileWrap.file = file
                        fileWrap.selected = false
                        // Every fileList entry of the same type gets the file, so the next
                        // loadFileList shows it as downloaded.
                        fileList.forEach {
                            if (it.type == fileWrap.type) {
                                it.file = file
                            }
                        }
                        // Record the download only once per file name
                        var downloadedFiles = PrefUtils.getDownloadedFiles()
                        // The record is added only when no stored record has a file of the same
                        // name; the list is saved in both cases.
                        if (downloadedFiles.isEmpty() || downloadedFiles.none {
                                it.file?.name == file.name
                            }
                        ) {
                            downloadedFiles.add(fileWrap)
                        }
                        PrefUtils.saveDownloadedFiles(downloadedFiles)
                        c.post {
                            // Reading, appending and saving the local file list happens as one
                            // step on the UI thread.
                            synchronized(this@BgBottomDialog) {
                                c.visibility = View.GONE
                                val localWrap = FileWrap()
                                localWrap.file = fileWrap.file
                                localWrap.name = "local"
                                localWrap.name = repository.getLocalName(fileWrap.file)
                                localWrap.type = "local"
                                val localFiles = PrefUtils.getLocalFiles()
                                localFiles.add(localWrap)
                                PrefUtils.saveLocalFiles(localFiles)
                                loadFileList()
                            }
                        }

                    },
                    { error ->
                        c.post {
                            // A failure hides the progress view, reloads the list and shows the
                            // "error" field of the error object.
                            c.visibility = View.GONE
                            loadFileList()
                            Toast.makeText(c.context, "下载失败:${error.optString("error")}", Toast.LENGTH_SHORT).show()
                        }
                    }

                )
            }

            adapter.setOnItemDelete { position ->
                val localFiles = PrefUtils.getLocalFiles()
                // position must match the order of the stored local files; an out-of-range value
                // throws IndexOutOfBoundsException.
                localFiles.removeAt(position)
                PrefUtils.updateLocalFiles(localFiles)
                loadFileList()
                // The controller hears about the deletion only after the list has been rebuilt.
                bottoomController.onTrackDeleted(position)
            }
            adapter.setType(TYPE.LIVE)
        }
    }

    override fun isFullScreen(): Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ll_control.addView(bottoomController.getItemView())

        iv_close.setOnClickListener {
            // The first press on close hides the settings panel, and a second press dismisses the
            // dialog.
            if (bottoomController.isSettingVisible()) {
                bottoomController.hideSettings()
            } else {
                dismiss()
            }
        }
        rcy.adapter = adapter
        loadFileList()
        AgoraMessenger.observe(Int::class.java, "play_position", this) { position ->
            if (position >= adapter.items.size) return@observe
            adapter.items.forEach { it.selected = false }
            adapter.items[position].selected = true
            adapter.notifyDataSetChanged()
            bottoomController.updatePause(0, true)
        }
        AgoraMessenger.observe(Boolean::class.java, "bg_state", this) {
            // bg_state is inverted before it is passed on: true gives a pause value of false.
            bottoomController.updatePause(0, !it)
        }
        AgoraMessenger.observe("save_play_list_success", this) { name ->
            adapter.items.forEach {
                // A selected item whose file name matches the saved name is deselected and
                // playback is reset.
                if (it.selected && it.file?.name == name) {
                    it.selected = false
                    bottoomController.resetPlayback()
                }
            }
            loadFileList()
        }
    }


    var fileList = arrayListOf<FileWrap>()
    /**
     * Runs on the main dispatcher, clearing the items and notifying the adapter before refilling
     * from fileList and giving the items to the controller.
     */
    private fun loadFileList() {
        GlobalScope.launch(Dispatchers.Main) {
            adapter.items.clear()
            adapter.notifyDataSetChanged()
            adapter.playingName = repository.playingName
            adapter.items.addAll(fileList)
            bottoomController.setPlaylist(adapter.items)
            adapter.notifyDataSetChanged()
            Log.e("LiveBG", "loadFileList")
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Only the timer stops here; the shared instance stays in place for the next obtain.
        bottoomController.timer?.cancel()
    }
}
