/*
 * Shows the user's paged list of history records and lets the user wipe all of them. Every load
 * goes through loadPage. It asks the API for 20 entries at the current page index. It then either
 * replaces the adapter's data (page 0) or appends to it, and moves the page counter on. The
 * mutable page field is shared by pull-to-refresh, the bottom-of-list scroll listener and
 * onResume, which reset it to 0 or reuse it before calling loadPage. Clearing goes through a
 * confirmation dialog and, on a zero status, empties the adapter and swaps the list for the
 * empty-state view.
 */
package com.health.liaoyu.new_liaoyu.activity.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.adapter.MyVoiceHistoryListAdapter
import com.health.liaoyu.new_liaoyu.bean.DefaultBean
import com.health.liaoyu.new_liaoyu.bean.MyVoiceHistoryBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog
import kotlinx.android.synthetic.main.activity_new_local_voice_history_list.*

class MyVoiceHistoryListActivity : BaseActivity() {

    companion object launcher {
        fun start(context: Context, rPath: String) {
            val intent = Intent(context, MyVoiceHistoryListActivity::class.java)
            intent.putExtra("r", rPath)
            context.startActivity(intent)
        }
    }

    // Index of the next page to request. A value of 0 means the next response replaces the list
    // instead of extending it. It only moves forward after a response whose items are non-null.
    private var page = 0
    private var adapter: MyVoiceHistoryListAdapter? = null

    private fun initViews() {
        adapter = MyVoiceHistoryListAdapter(this, pageTag)
        my_voice_history_list_rc.adapter = adapter
        my_voice_history_list_rf.setOnRefreshListener {
            page = 0
            loadPage()
            // The refresh indicator is finished right after the request is fired, so it stops
            // before the response arrives rather than when the data is shown.
            my_voice_history_list_rf.finishRefresh()
        }
        my_voice_history_back?.setOnClickListener { finish() }
        // Load the next page once the list has stopped at its bottom.
        my_voice_history_list_rc.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && !my_voice_history_list_rc.canScrollVertically(1)) {
                    loadPage()
                }
            }
        })
        my_voice_clear_history_bt
            ?.setOnClickListener {
                // The first callback (cancel) only dismisses the dialog. The second clears the
                // history on the server and then dismisses.
                val confirmDialog = BaseTitleDialog(
                    "清空全部连麦记录", "请留意，连麦记录清空后不可恢复",
                    "取消","清空", {
                        it.dismiss()
                    }, {
                        clearHistory()
                        it.dismiss()
                    })
                confirmDialog.show(supportFragmentManager, "")
            }
    }

    private fun clearHistory() {
        GsonApiHolder().service.chatDelRecord()
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.instance.showProgress(this))
            .subscribe(object : BaseObserver<DefaultBean>() {
                override fun onSuccess(bean: DefaultBean?) {
                    // Only status 0 counts as success and empties the local list. The server
                    // message is toasted on any non-null response, whether or not it succeeded.
                    if (bean != null && bean.status == 0) {
                        adapter?.data?.clear()
                        adapter?.notifyDataSetChanged()
                        CommonUtils.show(data_error_parent)
                        CommonUtils.hide(my_voice_history_list_rc)
                    }
                    bean?.msg?.let { ToastUtils.showLongToast(it) }
                }

                override fun onFailure(e: Throwable) {

                }

                override fun onStart() {

                }
            })
    }

    private fun loadPage() {
        GsonApiHolder().service.getChatHistory(page, 20)
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.instance.showProgress(this))
            .subscribe(object : BaseObserver<MyVoiceHistoryBean>() {
                override fun onSuccess(bean: MyVoiceHistoryBean?) {
                    // Null items on page 0 show the empty-state view. On later pages nothing
                    // changes and page stays the same, so the next bottom scroll retries the same
                    // index.
                    if (bean?.items != null) {
                        CommonUtils.hide(data_error_parent)
                        CommonUtils.show(my_voice_history_list_rc)
                        if (page == 0) {
                            adapter?.data = bean.items.toMutableList()
                        } else {
                            if (bean.items.isNotEmpty()) {
                                adapter?.data?.addAll(bean.items)
                                adapter?.notifyDataSetChanged()
                            }
                        }
                        // For example, after page 0 loads, page becomes 1 and the next bottom
                        // scroll requests getChatHistory(1, 20). A non-null but empty items list
                        // still advances page.
                        page++
                    } else {
                        if (page == 0) {
                            CommonUtils.show(data_error_parent)
                            CommonUtils.hide(my_voice_history_list_rc)
                        }
                    }
                }

                override fun onFailure(e: Throwable) {

                }

                override fun onStart() {

                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_local_voice_history_list)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Resetting here makes every return to the screen, including the first display after
        // onCreate, reload from the first page and replace the existing data.
        page = 0
        loadPage()
    }
}
