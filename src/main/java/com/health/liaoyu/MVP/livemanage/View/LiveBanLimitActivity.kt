/*
 * Shows a searchable list of live ban-limit entries with pull-to-refresh and load-more.
 * BanLimitPresenter loads the data into LiveLimitAdapter and reports back through the
 * LiveLimitView callbacks. initViews builds the adapter first, then the presenter, then the
 * recycler view, so the presenter exists before any refresh, load-more or search callback can
 * fire. listMode records whether the last request came from a refresh (0) or a load-more (1), and
 * the success and error callbacks use it to stop the header or hide the footer. openNotLimitPage
 * opens NotLimitDialogActivity with request code 1, and an OK result from it refreshes the list.
 */
package com.health.liaoyu.MVP.livemanage.View

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.health.liaoyu.BaseActivity
import com.health.liaoyu.MVP.livemanage.LiveLimitAdapter
import com.health.liaoyu.MVP.livemanage.LiveLimitView
import com.health.liaoyu.MVP.livemanage.presenter.BanLimitPresenter
import com.health.liaoyu.NotLimitDialogActivity
import com.health.liaoyu.R
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.entity.LiveLimitListBean
import com.health.liaoyu.utils.CommonUtils
import com.health.liaoyu.view.FavouriteLoadFooterView
import com.health.liaoyu.view.FavouriteRefreshHeaderView

import kotlinx.android.synthetic.main.activity_live_ban_limit.*

import java.util.Timer
import java.util.TimerTask

class LiveBanLimitActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener, LiveLimitView {
    /**
     * The same instance is handed to the presenter, which fills it, and to rcy_list, which
     * displays it.
     */
    private lateinit var adapter: LiveLimitAdapter
    private lateinit var presenter: BanLimitPresenter
    /** 0: 下拉刷新，1: 加载更多 */
    private var listMode = 0

    /**
     * Each text change replaces this timer, so it only ever holds the search still waiting to run.
     */
    private var searchTimer: Timer? = null //用于搜索的防抖

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_ban_limit)
        initViews()
    }

    /**
     * The order matters: the presenter takes the adapter, and start() runs before the first
     * fetchList call.
     */
    fun initViews() {
        adapter = LiveLimitAdapter(this@LiveBanLimitActivity, arrayListOf<LiveLimitListBean>())
        presenter = BanLimitPresenter("", adapter, this@LiveBanLimitActivity).also { it.start() }
        ensureSearchTimer()
        initRecyclerView()
        val recyclerView = rcy_list
        recyclerView.let { iRecyclerView ->
            iRecyclerView.setOnRefreshListener(this@LiveBanLimitActivity)
            iRecyclerView.setOnLoadMoreListener(this@LiveBanLimitActivity)
        }

        //初始化adapter
        recyclerView.iAdapter = adapter

        //初始化数据
        presenter?.fetchList(0)
        edit_text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(text: Editable?) {

                // Cancelling the earlier timer means only the last edit within 300 ms searches.
                // For example, if "a" then "b" is typed 100 ms apart, the "a" task is dropped and
                // a single search for "ab" runs about 300 ms after the "b".
                searchTimer?.cancel()

                searchTimer = Timer().also { timer ->
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            //搜索逻辑
                            runOnUiThread {
                                // Non-empty text becomes the search term and empty text clears it;
                                // either way the list reloads from mode 0.
                                if (text?.length!! > 0) {
                                    presenter.setUpSearch(text.toString())
                                    presenter.fetchList(0)
                                } else {
                                    presenter.setUpSearch("")
                                    presenter.fetchList(0)
                                }
                            }
                        }
                    }, 300L)
                }
            }
        })

        iv_back.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View?) {
                VdsAgent.onClick(this, v)
                finish()
            }

        })
    }
    /**
     * This creates a timer only when none is held yet.
     */
    private fun ensureSearchTimer() {
        if (searchTimer == null) {
            searchTimer = Timer()
        }
    }
    private var mLoadMoreFooter: FavouriteLoadFooterView? = null
    private fun initRecyclerView() {
        rcy_list.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }


        // 设置头部view//下拉刷新
        val mHeaderView: FavouriteRefreshHeaderView = FavouriteRefreshHeaderView(this)
        // Converting 80dp to pixels keeps the refresh header the same physical height on every
        // screen density.
        val height = CommonUtils.dp2px(this, 80f)
        mHeaderView.let {
            it.layoutParams =
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
            rcy_list.refreshHeaderView = it

        }
        // 设置底部加载更多
        mLoadMoreFooter = rcy_list.loadMoreFooterView as? FavouriteLoadFooterView
        rcy_list.setRefreshEnabled(true)
        rcy_list.setLoadMoreEnabled(true)
    }
    /**
     * Besides pull-to-refresh, this also runs after an OK result from the dialog and when
     * onDataResult gets type 1.
     */
    override fun onRefresh() {
        listMode = 0
        presenter?.fetchList(listMode)
    }

    override fun onLoadMore() {
        listMode = 1
        presenter?.fetchList(listMode)
    }

    /**
     * Nothing happens once the activity is finishing. For type 0 during a load-more, the footer
     * switches to LOADING.
     */
    override fun onRequestSuccess(type: Int) {
        if (!isFinishing) {
            dismissLoadingDialog()
        } else {
            return
        }

        if (type == 0 && listMode == 1) {
            mLoadMoreFooter?.status = FavouriteLoadFooterView.Status.LOADING
        }
    }

    /**
     * Type 0 shows the list, hides the empty view, and either ends the refresh spinner or hides
     * the footer, depending on listMode. Type 1 restarts the list with a full refresh.
     */
    override fun onDataResult(type: Int) {
        if (isFinishing) {
            return
        }
        dismissLoadingDialog()

        when (type) {
            0 -> {
                rcy_list.visibility = View.VISIBLE
                VdsAgent.onSetViewVisibility(rcy_list, View.VISIBLE)
                ll_no_data.visibility = View.GONE
                VdsAgent.onSetViewVisibility(ll_no_data, View.GONE)
                when (listMode) {
                    0 -> {
                        rcy_list.setRefreshing(false)
                    }
                    1 -> {
                        mLoadMoreFooter?.status = FavouriteLoadFooterView.Status.GONE
                    }
                }
            }

            1 -> {
                onRefresh()
            }
        }
    }

    /**
     * Any error message is shown as a toast. For type 0, a failed refresh replaces the list with
     * the empty view, while a failed load-more only hides the footer and keeps the rows already
     * loaded.
     */
    override fun onRequestError(throwable: BirthdayPlusException?, type: Int) {
        if (isFinishing) {
            return
        }
        throwable?.message?.let {
            showToast(it)
        }
        dismissLoadingDialog()
        if (type == 0) {
            when (listMode) {
                0 -> {
                    rcy_list.visibility = View.GONE
                    VdsAgent.onSetViewVisibility(rcy_list, View.GONE)
                    ll_no_data.visibility = View.VISIBLE
                    VdsAgent.onSetViewVisibility(ll_no_data, View.VISIBLE)
                }
                1 -> {
                    mLoadMoreFooter?.status = FavouriteLoadFooterView.Status.GONE
                }
            }
        }
    }

    /**
     * forbiddenDialogMode travels as extra "type" and uid as extra "uid". Request code 1 is
     * matched in onActivityResult.
     */
    override fun openNotLimitPage(uid: Int, forbiddenDialogMode: Int) {
        val intent = Intent().apply {
            setClass(this@LiveBanLimitActivity, NotLimitDialogActivity::class.java)
            putExtra("type", forbiddenDialogMode)
            putExtra("uid", uid)
        }
        startActivityForResult(intent, 1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the search timer's thread; a search still pending is of no use once the page is gone.
        searchTimer?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK reloads the list, so a dialog that is cancelled
        // leaves the list as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // 刷新列表
            onRefresh()
        }
    }
}
