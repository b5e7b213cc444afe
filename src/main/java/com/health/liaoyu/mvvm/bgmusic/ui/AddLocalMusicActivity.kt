/*
 * Lists local music files from LocalMusicViewModel in a pull-to-refresh list. The user can tick
 * files and save them as the play list, or delete a file from the saved download and play lists.
 * Data moves from viewModel.loadFileList, started by a refresh or a "load_file_list" event,
 * through FileListObserver into the adapter. The bottom button slides away, starts WebService and
 * opens PopupMenuDialog. That dialog's dismiss event stops the service and slides the button back.
 */
package com.health.liaoyu.mvvm.bgmusic.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.health.liaoyu.R
import com.health.liaoyu.databinding.ActivityAddLocalMusicBinding
import com.health.liaoyu.entity.FileWrap
import com.health.liaoyu.mvvm.bgmusic.WebService
import com.health.liaoyu.mvvm.bgmusic.adapter.BgMusicAdapter
import com.health.liaoyu.mvvm.bgmusic.adapter.TYPE
import com.health.liaoyu.mvvm.bgmusic.vm.LocalMusicViewModel
import com.health.liaoyu.utils.AgoraMessenger
import com.health.liaoyu.utils.DialogCallbacks
import com.health.liaoyu.utils.DialogUtils
import com.health.liaoyu.utils.PrefUtils
import java.util.ArrayList

class AddLocalMusicActivity : AppCompatActivity() {

    /**
     * Not private, because the nested FileListObserver reaches the binding and adapter through its
     * activity reference.
     */
    lateinit var binding: ActivityAddLocalMusicBinding
    lateinit var adapter: BgMusicAdapter

    private lateinit var viewModel: LocalMusicViewModel

    /**
     * 在onCreate中初始化数据绑定
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this activity, so the same view model and its loaded list survive
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(LocalMusicViewModel::class.java)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_local_music)
        // Lets LiveData-bound expressions in the layout update with this activity's lifecycle.
        binding.setLifecycleOwner(this)

        // Must run before observeViewModel so the lateinit adapter exists before FileListObserver
        // first receives a list.
        initView()
        initLiveEvent()
        observeViewModel()
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        binding.titleBar.findViewById<ImageView>(R.id.iv_back).setOnClickListener(object :
            View.OnClickListener {
            @Instrumented
            override fun onClick(view: View) {
                VdsAgent.onClick(this, view)
                finish()
            }

        })

        binding.setClickListener(object :
            View.OnClickListener {
            @Instrumented
            override fun onClick(view: View) {
                VdsAgent.onClick(this, view)
                when (view.id) {
                    R.id.btn_pc -> showPopupMenu(view)
                }
            }
        })

        binding.swrl.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
        // The spinner is turned off again in FileListObserver.updateFileList once a new list
        // arrives.
        binding.swrl.setOnRefreshListener {
            viewModel.loadFileList()
        }

        binding.titleBar.findViewById<TextView>(R.id.tv_action_title).setText("添加本地音乐")
        binding.titleBar.findViewById<TextView>(R.id.tv_action_right).setText("添加")

        binding.titleBar.findViewById<TextView>(R.id.tv_action_right).setVisibility(View.VISIBLE)
        VdsAgent.onSetViewVisibility(binding.titleBar.findViewById<TextView>(R.id.tv_action_right), View.VISIBLE)

        binding.titleBar.findViewById<TextView>(R.id.tv_action_right).setOnClickListener(object :
            View.OnClickListener {
            @Instrumented
            override fun onClick(view: View) {
                VdsAgent.onClick(this, view)
                // Only ticked rows are kept, and each is unticked before being stored. For
                // example, ticking 2 of 5 rows saves a list of those 2. With none ticked, an empty
                // list is saved.
                var list: ArrayList<FileWrap> = arrayListOf()
                adapter.getData().forEach {
                    if (it.isChecked()) {
                        it.setChecked(false)
                        list.add(it)
                    }
                }
                PrefUtils.savePlayList(list)

                val toast = Toast.makeText(this@AddLocalMusicActivity, "添加成功", Toast.LENGTH_SHORT)
                toast.show()
                VdsAgent.showToast(toast)

                // Broadcasts that the play list changed, so other observers of this event can
                // reload.
                AgoraMessenger.post("save_play_list_success", "save_play_list_success")
            }

        })

        adapter = BgMusicAdapter(this@AddLocalMusicActivity, ArrayList<FileWrap>())
        adapter.setType(TYPE.LOCAL)
        // Deletion matches entries by file name, not object identity, in both stored lists.
        adapter.setOnDeleteListener { position: Int ->
            DialogUtils.showDialog(this@AddLocalMusicActivity,
                "",
                "确认删除？",
                "确认",
                object : DialogCallbacks.DialogClickListener {
                    override fun onClick(which: Int) {
                        var list = PrefUtils.getDownloadList()
                        // -1 means no match. forEachIndexed keeps overwriting i, so with duplicate
                        // names the last match is removed, and only one entry per list.
                        var i = -1;
                        list.forEachIndexed { index, it ->
                            if (it.getFile()?.name == adapter.getData()[position].getFile()?.name) {
                                i = index
                            }
                        }
                        if (i >= 0) {
                            list.removeAt(i)
                            Log.e("LiveBG", "remove down")
                        }
                        // Saved even when nothing matched, writing back the list unchanged.
                        PrefUtils.saveDownloadList(list)

                        var playList = PrefUtils.getPlayList()
                        var j = -1;
                        playList.forEachIndexed { index, it ->
                            if (it.getFile()?.name == adapter.getData()[position].getFile()?.name) {
                                j = index
                            }
                        }
                        if (j >= 0) {
                            playList.removeAt(j)
                            Log.e("LiveBG", "remove playList")
                        }
                        PrefUtils.savePlayList(playList)

                        // Runs after both lookups, because they read adapter data at this
                        // position.
                        viewModel.removeFile(position)

                        // The payload is the name at this position after removal, or an empty
                        // string when that entry has no file.
                        AgoraMessenger.post("save_play_list_success", adapter.getData()[position].getFile()?.name ?: "")
                    }

                },
                "取消",
                null)
        }

        // Positions of ticked rows. The closure keeps this list for the activity's lifetime.
        var selected = arrayListOf<Int>()
        adapter.setOnCheckListener { checked: Boolean, position: Int ->
            synchronized(this@AddLocalMusicActivity) {
                if (checked) {
                    selected.add(position)
                } else {
                    // On an ArrayList<Int>, Kotlin's remove takes the element, so this removes the
                    // position value rather than the item at that index.
                    selected.remove(position)
                }
                // Posted to the view's queue so the colour changes on the UI thread. It is red
                // while anything is ticked and dark grey otherwise.
                binding.titleBar.findViewById<TextView>(R.id.tv_action_right).post(Runnable {
                    if (selected.isEmpty()) {
                        binding.titleBar.findViewById<TextView>(R.id.tv_action_right).setTextColor(Color.parseColor("#333333"))
                    } else {
                        binding.titleBar.findViewById<TextView>(R.id.tv_action_right).setTextColor(Color.parseColor("#ff3939"))
                    }
                })
            }
        }
        binding.rcvFileList.adapter = adapter
    }


    /**
     * 初始化事件
     */
    private fun initLiveEvent() {
        // Reverses showPopupMenu: it stops the web service and animates the button from twice its
        // height back to 0 over 200 ms.
        AgoraMessenger.observe<String>(
            "poup_menu_dialog_show_dismiss",
            this
        ) { show: String ->
            WebService.stop(this@AddLocalMusicActivity)
            ObjectAnimator.ofFloat(binding.btnPc, "translationY", binding.btnPc.height * 2f, 0f)
                .setDuration(200).apply {
                    interpolator = AccelerateInterpolator()
                }.start()
        }

        AgoraMessenger.observe<String>(
            "load_file_list",
            this
        ) { show: String ->
            viewModel.loadFileList()
        }
    }

    /**
     * 观察数据并更新UI
     */
    private fun observeViewModel() {
        // Bound to this activity's lifecycle, so updates arrive only while it is started and stop
        // on destroy.
        viewModel.getFileList().observe(
            this,
            FileListObserver( this)
        )
    }

    /**
     * A nested (not inner) class, so it holds the activity only through the constructor argument.
     */
    class FileListObserver(private val activity: AddLocalMusicActivity) : Observer<List<FileWrap>> {
        override fun onChanged(it: List<FileWrap>?) {
            updateFileList(it)
        }

        /**
         * A null list is ignored, which leaves the refresh spinner running.
         */
        fun updateFileList(list: List<FileWrap>?) {
            list?.let {
                // The cast requires the view model to deliver an ArrayList; any other List type
                // throws ClassCastException.
                activity.adapter.setData(it as ArrayList<FileWrap>)

                // Resets the action colour from emptiness alone. This overrides any red set by the
                // check listener, though selected is not cleared.
                activity.binding.titleBar.findViewById<TextView>(R.id.tv_action_right).post(ColorUpdater(list, this))
                activity.adapter.notifyDataSetChanged()
                activity.binding.swrl.isRefreshing = false
            }
        }

        class ColorUpdater(private val list: List<FileWrap>,private val observer: FileListObserver): Runnable {
            override fun run() {
                // Light grey when there is nothing to add, dark grey when rows exist.
                if (list.isEmpty()) {
                    observer.activity.binding.titleBar.findViewById<TextView>(R.id.tv_action_right).setTextColor(Color.parseColor("#999999"))
                } else {
                    observer.activity.binding.titleBar.findViewById<TextView>(R.id.tv_action_right).setTextColor(Color.parseColor("#333333"))
                }
            }
        }
    }

    /**
     * Moves the button from 0 to twice its height in 200 ms, pushing it off its place below.
     */
    private fun showPopupMenu(view: View) {
        ObjectAnimator.ofFloat(
            view,
            "translationY",
            *floatArrayOf(
                0f,
                view.height.toFloat() * 2
            )
        ).setDuration(200).apply {
            interpolator = AccelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Work is done in onAnimationStart, so the server starts and the dialog
                    // appears as the slide begins, not after it ends.
                    WebService.start(this@AddLocalMusicActivity)
                    // The dialog cannot be cancelled by back or by an outside touch, so leaving it
                    // goes through its own dismiss path.
                    PopupMenuDialog(this@AddLocalMusicActivity)
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .show()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the server in case the activity is destroyed while the dialog is still open.
        WebService.stop(this@AddLocalMusicActivity)
        binding.swrl.isRefreshing = false
        // Stops the spinner and any running animation on the refresh layout as the activity goes
        // away.
        binding.swrl.clearAnimation()
    }
}
