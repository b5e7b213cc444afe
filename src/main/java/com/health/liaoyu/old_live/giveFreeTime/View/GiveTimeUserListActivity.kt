/*
 * Shows a searchable, paged list of users who can be given free time on the channel passed in the
 * "channel" extra, with the rows held in the GiveTimePresenter's adapter. onCreate must read the
 * channel before calling init, because init builds the presenter and the list only when a channel
 * is present. Pull-to-refresh and the search button go back to page 0, clear the adapter and
 * request 10 rows with the current search text; load-more advances the page and requests the next
 * 10. The presenter reports back through showError, showMessage and showSurplusTime; showError and
 * showSurplusTime also end the refresh spinner.
 */
package com.health.liaoyu.old_live.giveFreeTime.View

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.aspsine.irecyclerview.IRecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.GiveTimeUserListBean
import com.health.liaoyu.utils.DeviceUtils
import com.health.liaoyu.view.FavouriteRefreshHeaderView

import contract.GiveTimeUserListView
import com.aspsine.irecyclerview.OnLoadMoreListener as LoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener as RefreshListener
import app.gift.ui.GiveTimePresenter

class GiveTimeUserListActivity : BaseActivity(), GiveTimeUserListView, RefreshListener, LoadMoreListener {


    /**
     * Assigned only in init when a channel is present; refreshData and loadNextPage depend on it.
     */
    lateinit var precenter: GiveTimePresenter
    private var channel: String? = null
    /**
     * Zero-based page index; refreshData resets it and each load-more advances it by one.
     */
    private var page: Int = 0

    private fun loadChannel() {
        intent?.let {
            this.channel = it.getStringExtra("channel")
        }

    }

    /**
     * 点击返回
     */
    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * 点击搜索
     */
    private fun onSearchClick(view: View) {
        refreshData()
    }

    private fun init() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { view ->
            onBackClick(view)
        }
        // Without a channel, or while the activity is finishing, only the back button is wired.
        if (channel != null && !isFinishing) {
            precenter = GiveTimePresenter(this, this, channel ?: return)
            val linearLayoutManager = LinearLayoutManager(this)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            findViewById<IRecyclerView>(R.id.irv).setLayoutManager(linearLayoutManager)
            val refreshHeaderView = FavouriteRefreshHeaderView(this)
            refreshHeaderView.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DeviceUtils.dpToPx(this, 80f)
            )
            findViewById<IRecyclerView>(R.id.irv).setRefreshHeaderView(refreshHeaderView)
            findViewById<IRecyclerView>(R.id.irv).setOnRefreshListener(this)
            findViewById<IRecyclerView>(R.id.irv).setOnLoadMoreListener(this)
            findViewById<IRecyclerView>(R.id.irv).setRefreshEnabled(true)
            findViewById<IRecyclerView>(R.id.irv).setLoadMoreEnabled(true)
            findViewById<IRecyclerView>(R.id.irv).setIAdapter(precenter.adapter)
            findViewById<TextView>(R.id.tv_search).setOnClickListener { view ->
                onSearchClick(view)
            }
            // Loads the first page right away.
            refreshData()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_give_time_user_list)
        loadChannel()
        init()
    }


    override fun showError(error: String) {
        showToast(error)
        findViewById<IRecyclerView>(R.id.irv).setRefreshing(false)
    }

    /**
     * Clears the old rows before the request, so results from the previous query are not kept.
     */
    override fun refreshData() {
        page = 0
        precenter.adapter.clearUsers()
        precenter.sendGiveTime(page, 10, findViewById<EditText>(R.id.tv_edit_search).text.toString())
    }

    override fun showMessage(msg: String) {
        if (TextUtils.isEmpty(msg).not()) {
            showToast(msg)
        }
    }

    override fun showInfo(msg: String) {}

    /**
     * Reads the search box's current text, so text edited without pressing search changes the
     * filter for later pages.
     */
    override fun loadNextPage() {
        page++
        precenter.sendGiveTime(page, 10, findViewById<EditText>(R.id.tv_edit_search).text.toString())
    }

    override fun showSurplusTime(bean: GiveTimeUserListBean?) {

        // Ends the pull-to-refresh animation once the surplus time arrives.
        findViewById<IRecyclerView>(R.id.irv).setRefreshing(false)
        val tvHint = findViewById<TextView>(R.id.tv_hint)
        tvHint?.text = "免费时长不作为收益结算，您今天还可以赠送${bean?.surplus_give_time.toString()}分钟"
    }

    override fun onRefresh() {

        refreshData()

    }

    override fun onLoadMore() = loadNextPage()

    companion object {

        // Entry point; the channel passed here is the value loadChannel later reads.
        fun start(context: Activity, channel: String) {
            val intent = Intent(context, GiveTimeUserListActivity::class.java)
            intent.putExtra("channel", channel)
            context.startActivity(intent)
        }
    }
}
