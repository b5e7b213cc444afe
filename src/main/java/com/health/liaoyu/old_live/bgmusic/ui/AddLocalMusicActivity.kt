/*
 * Lists locally scanned music files in a checkable list and adds the chosen ones to a play list.
 * onCreate sets the layout, wires the views and adapter, subscribes to the menu dialog's dismiss
 * event, then scans once; pulling to refresh scans again. The check callback keeps a list of
 * checked positions that only drives the right action's color. Saving instead reads each item's
 * isCached flag, clears it and passes those files to AppPrefs.addToPlayList, then posts a success
 * event. The PC button slides down while a menu dialog opens and slides back when the dismiss
 * event arrives.
 */
package com.health.liaoyu.old_live.bgmusic.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.app.entity.FileWrap
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.old_live.bgmusic.adapter.BgMusicAdapter
import com.health.liaoyu.old_live.bgmusic.adapter.TYPE
import com.health.liaoyu.utils.AppPrefs
import com.health.liaoyu.utils.LiveEventHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import music.LocalMusicScanner
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshLayoutInterface

class AddLocalMusicActivity : BaseActivity() {
    lateinit var adapter: BgMusicAdapter

    private val musicRepository = LocalMusicScanner()

    /**
     * Any Exception from scanFiles becomes an empty list, so a failed scan shows an empty screen
     * with a grey action.
     */
    fun loadFiles(): List<FileWrap> = try {
        musicRepository.scanFiles()
    } catch (e: Exception) {
        mutableListOf()
    }

    private fun refreshList() {
        val files = loadFiles()
        adapter.list = files as ArrayList<FileWrap>
        // The color update is posted to the view's queue. It is grey when no files were found and
        // dark otherwise.
        findViewById<TextView>(R.id.tv_action_right).post {updateRightActionColor(files, this)}
        adapter.notifyDataSetChanged()
        // Stops the pull-to-refresh spinner. On the first load from onCreate no refresh is
        // running.
        findViewById<SmartRefreshLayout>(R.id.swrl).finishRefresh()
    }

    private fun updateRightActionColor(files: List<FileWrap>, activity: AddLocalMusicActivity) {
        if (files.isEmpty()) {
            activity.findViewById<TextView>(R.id.tv_action_right).setTextColor(Color.parseColor("#999999"))
        } else {
            activity.findViewById<TextView>(R.id.tv_action_right).setTextColor(Color.parseColor("#333333"))
        }
    }

    private fun observeMenuDialog() {
        // Slide the button back in once the menu dialog is dismissed
        LiveEventHelper.observeString("poup_menu_dialog_show_dismiss", this@AddLocalMusicActivity) {
            val view = findViewById<Button>(R.id.btn_pc)
            // Animates from two button heights below back to 0 over 200 ms. This is the reverse of
            // the slide-out in showMenuDialog.
            ObjectAnimator.ofFloat(
                view,
                "translationY",
                view.height * 2f,
                0f
            ).setDuration(200).apply {
                interpolator = AccelerateInterpolator()
            }.start()
        }
    }


    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this::onBackClick)
        findViewById<Button>(R.id.btn_pc).setOnClickListener(this::onPcClick)
        findViewById<SmartRefreshLayout>(R.id.swrl).setOnRefreshListener(this::onRefresh)


        findViewById<TextView>(R.id.tv_action_title).text = "添加本地音乐"
        findViewById<TextView>(R.id.tv_action_right).apply {
            this.text = "添加"
            visibility = View.VISIBLE
            this.setOnClickListener(this@AddLocalMusicActivity::onSaveClick)
        }



        adapter = BgMusicAdapter(this, arrayListOf()).apply {
            type = TYPE.LOCAL
            onItemLongClick = {

            }
        }

        // Holds the adapter positions reported as checked. Only updateListColor reads it; saving
        // does not.
        val checkedItems = ArrayList<Int>()
        adapter.onCheckClick = { isChecked, position ->
            synchronized(this@AddLocalMusicActivity) {
                if (isChecked) {
                    checkedItems.add(position)
                } else {
                    // Kotlin's remove on a MutableList<Int> removes the element equal to position,
                    // not the item at that index. For example, positions [5, 2] minus 2 leaves
                    // [5].
                    checkedItems.remove(position)
                }
                findViewById<TextView>(R.id.tv_action_right).post { updateListColor(checkedItems, this@AddLocalMusicActivity) }
            }
        }
        findViewById<RecyclerView>(R.id.rcv_file_list).adapter = adapter
    }

    /**
     * Dark when nothing is checked and red when at least one position is checked. This overrides
     * the grey or dark set after a scan.
     */
    private fun updateListColor(checkedItems: ArrayList<Int>, activity: AddLocalMusicActivity) {
        if (checkedItems.isEmpty()) {
            activity.findViewById<TextView>(R.id.tv_action_right).setTextColor(Color.parseColor("#333333"))
        } else {
            activity.findViewById<TextView>(R.id.tv_action_right).setTextColor(Color.parseColor("#ff3939"))
        }
    }


    private fun onBackClick(view: View) {
        finish()
    }

    private fun onPcClick(view: View) {
        showMenuDialog(view)
    }


    private fun onRefresh(it: RefreshLayoutInterface) {
        refreshList()
    }

    private fun onSaveClick(view: View) {
        // Collect the checked files and reset their check state
        var temp = ArrayList<FileWrap>()
        // Each item whose isCached flag is set is copied out and its flag cleared. For flags true,
        // false, true, temp holds items 0 and 2, and all three end up false. A second tap without
        // new checks therefore adds an empty list.
        adapter.list.forEach {
            if (it.isCached) {
                it.isCached = false
                temp.add(it)
            }
        }
        AppPrefs.addToPlayList(temp)
        Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show()
        LiveEventHelper.postString("save_play_list_success", "save_play_list_success")
    }

    private fun showMenuDialog(view: View) {
        ObjectAnimator.ofFloat(
            view,
            "translationY",
            0f,
            view.height.toFloat() * 2
        ).setDuration(200).apply {
            interpolator = AccelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The dialog is shown when the slide-out starts, not when it ends. Both cancel
                    // flags stop back presses and outside taps from closing it.
                    BgMusicMenuDialog(this@AddLocalMusicActivity).build()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .show()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {}

            })
        }.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ui_bg_music_local)
        // initView must follow setContentView because it looks up views. It must also run before
        // refreshList, which assigns to the lateinit adapter.
        initView()
        observeMenuDialog()
        refreshList()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<SmartRefreshLayout>(R.id.swrl).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.swrl).clearAnimation()
        // Releases the player obtained from the scanner when the screen is destroyed.
        musicRepository.getPlayer().release()
    }
}
