/*
 * A bottom dialog that lists background music tracks for a live session, downloads remote tracks
 * into app storage, and hands the combined list to a playback controller built around an Agora
 * RtcEngine. initView creates the adapter and controller and wires the adapter's click, progress
 * and close callbacks. onViewCreated attaches both to the layout and subscribes to play-position,
 * play-state and playlist-saved events. loadFileList rebuilds the shown list and pushes it to the
 * controller. Both lateinit fields are set in initView, so it must run before onViewCreated and
 * before any callback uses them.
 */
package com.health.liaoyu.old_live.bgmusic.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.health.liaoyu.R
import com.health.liaoyu.app.entity.FileWrap
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.old_live.bgmusic.adapter.BgMusicAdapter
import com.health.liaoyu.old_live.bgmusic.adapter.TYPE
import com.health.liaoyu.utils.AppPrefs
import com.health.liaoyu.utils.MusicHelper
import com.health.liaoyu.utils.HttpUtils
import com.health.liaoyu.utils.observeEvent
import com.health.liaoyu.utils.observeString
import com.health.liaoyu.view.BaseBottomDialog

import io.agora.rtc.RtcEngine

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The engine is only passed to the controller's factory; the dialog makes no engine calls itself.
 */
class BgBottomDialog(private val rtcEngine: RtcEngine) : BaseBottomDialog() {
    lateinit var adapter: BgMusicAdapter
    private lateinit var bottoomController: BgBottoomControllerView
    val musicHelper: MusicHelper = MusicHelper()
    /**
     * Entries here are appended after the cached files on every reload, so a new value shows up
     * only at the next loadFileList.
     */
    var fileList = arrayListOf<FileWrap>()
        set(value) {
            field = value
        }

    override fun initView(view: View?) {
        view?.apply {
            // The adapter starts empty and is filled only by loadFileList.
            adapter = BgMusicAdapter(view.context, arrayListOf())
            bottoomController = BgBottoomControllerView.create(view.context, rtcEngine)
            adapter.apply {
                // The clicked position is used as an index into the list last handed to
                // setPlaylist, which is the same list the adapter shows.
                onItemClick = {
                    bottoomController.seekTo(it)
                }
                onProgressClick = { fileWrap, cpb ->
                    when (cpb.visibility) {
                        // When the progress bar is already hidden, the request tagged with this
                        // track's origin is cancelled and the current download file is deleted
                        // before a new download starts.
                        View.GONE -> {
                            HttpUtils.instance.cancelByTag(fileWrap.origin)
                            HttpUtils.instance.downloadFile?.delete()
                        }
                    }
                    if (fileWrap.origin == "local") {

                    } else {
                        // Downloads go to filesDir/liaoyu/bg of whichever activity is current at
                        // click time.
                        val path = ActivityManager.getInstance().currentActivity.filesDir.path + File.separator + "liaoyu" + File.separator + "bg"
                        HttpUtils.instance.download(fileWrap.origin, path, fileWrap.sourceUrl, {
                            "down max:$it"
                        }, {
                            "down progtess:$it"
                            try {
                                // Only progress values divisible by 10 are posted to the bar, so
                                // for example 37 is skipped and 40 is drawn, which limits UI
                                // posts.
                                if (it % 10 == 0) {
                                    cpb.post {
                                        "down progtess:$it,setProgress"
                                        cpb.progress = it
                                    }
                                }
                            } catch (e: Exception) {
                                "down progtess:${e.message}"
                            }
                        }, { file ->
                            fileWrap.path = file.absolutePath
                            fileWrap.isCached = false
                            // Every fileList entry with the same origin gets the new path, so
                            // duplicate entries all point at one downloaded file.
                            fileList.forEach { w ->
                                if (w.origin == fileWrap.origin) {
                                    w.path = file.absolutePath
                                }
                            }
                            val ls = AppPrefs.getDownBgList()
                            // only record a downloaded file once per file name
                            if (ls.none { File(it.path).name == file.name }) {
                                ls.add(fileWrap)
                            }
                            AppPrefs.saveDownBgList(ls)
                            cpb.post {
                                // The read, add and save of the play list runs while holding the
                                // dialog's monitor.
                                synchronized(this@BgBottomDialog) {
                                    cpb.visibility = View.GONE
                                    // The downloaded track is saved to the play list again as a
                                    // new entry whose sourceUrl and origin are both "local".
                                    val fw = FileWrap()
                                    fw.path = fileWrap.path
                                    fw.sourceUrl = "local"
                                    fw.name = musicHelper.getFileName(fileWrap.path)
                                    fw.origin = "local"
                                    val list = AppPrefs.getPlayList()
                                    list.add(fw)
                                    AppPrefs.savePlayList(list)
                                    loadFileList()
                                }
                            }
                        }, {
                            // On failure the bar is hidden and the list reloaded before the error
                            // toast is shown.
                            cpb.post {
                                cpb.visibility = View.GONE
                                loadFileList()
                                Toast.makeText(cpb.context, "下载失败:${it.optString("error")}", Toast.LENGTH_SHORT).show()
                            }
                        })
                    }
                }
                // The adapter position is used directly as the index into the saved play list, and
                // the controller is then told that the track at the same index has finished.
                onItemClose = {
                    val list = AppPrefs.getPlayList()
                    list.removeAt(it)
                    AppPrefs.savePlayList(list)
                    loadFileList()
                    bottoomController.onTrackFinished(it)
                }
                type = TYPE.LIVE
            }
        }
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_music2
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        bottoomController.timer?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FrameLayout>(R.id.ll_control).addView(bottoomController.view)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // While the settings panel is showing, the close button only hides it, so a second
            // press is needed to dismiss.
            if (bottoomController.isSettingShown) {
                bottoomController.hideSettings()
            } else {
                dismiss()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcy).apply {
            adapter = this@BgBottomDialog.adapter
            loadFileList()
        }
        observeEvent(Int::class.java, "play_position", this@BgBottomDialog) {
            // 所有选择态
            if (it >= adapter.list.size) return@observeEvent
            adapter.list.forEach {
                it.isCached = false
            }
            adapter.list[it].isCached = true
            adapter.notifyDataSetChanged()
            bottoomController.updatePlayState(0, true)
        }
        observeEvent(Boolean::class.java, "bg_state", this@BgBottomDialog) {
            // The state is inverted: a true event calls updatePlayState with false.
            bottoomController.updatePlayState(0, !it)
        }
        observeString("save_play_list_success", this@BgBottomDialog) { name ->
            adapter.list.forEach {
                val file = File(it.path)
                // Playback stops only if the entry that is currently marked has the saved file's
                // name.
                if (it.isCached && file.name == name) {
                    it.isCached = false
                    bottoomController.stopPlayback()
                }
            }
            loadFileList()
        }
    }

    private fun loadFileList() {
        // The coroutine runs in GlobalScope on the main thread, so it is not cancelled when the
        // dialog is dismissed.
        GlobalScope.launch(Dispatchers.Main) {
            adapter.list.clear()
            adapter.notifyDataSetChanged()
            // Cached files come first and fileList after them, so positions passed to the
            // controller follow this order.
            adapter.list.addAll(musicHelper.getCachedFiles())
            adapter.list.addAll(fileList)
            // The controller gets the same list instance that the adapter displays.
            bottoomController.setPlaylist(
                adapter.list
            )
            adapter.notifyDataSetChanged()
        }
    }
}
