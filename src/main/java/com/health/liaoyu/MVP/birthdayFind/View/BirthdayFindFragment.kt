/*
 * Hosts a paged list of birthday contacts, with pull-to-refresh, load-more, an hourly auto
 * refresh, and a "care" action that toasts progress counts. The fragment builds the views and a
 * BirthdayFindPresenter, which loads the data and reports back through the BirthdayFindView
 * callbacks. Those callbacks switch between three layouts: the data list, an empty view and a
 * no-permission view. The pageIndex and isLoading fields are shared between the refresh, load-more
 * and failure paths. The receiver and timer created in setupViews are torn down in onDestroy.
 */
package com.health.liaoyu.MVP.birthdayFind.View

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.health.liaoyu.MVP.birthdayFind.presenter.BirthdayFindPresenter
import com.health.liaoyu.R
import com.health.liaoyu.SearchBirthActivity
import com.health.liaoyu.api.BaseResp
import com.health.liaoyu.fragement.BaseHomeFragment
import com.health.liaoyu.utils.ActivityHelper
import com.health.liaoyu.utils.AccountManager
import com.health.liaoyu.utils.CommonUtils
import com.health.liaoyu.utils.PrefUtils
import com.health.liaoyu.view.FavouriteRefreshHeaderView

import java.util.Timer
import java.util.TimerTask

/**
 * The fragment is its own refresh and load-more listener for the list, so the list gestures call
 * straight into onRefresh and onLoadMore.
 */
class BirthdayFindFragment : BaseHomeFragment(), OnLoadMoreListener, OnRefreshListener, BirthdayFindView, AccountManager.AccountListener {
    private var rootView: View? = null
    private var presenter: BirthdayFindPresenter? = null
    /**
     * This is the zero-based page passed to presenter.loadPage. It is reset to 0 on every refresh
     * and rolled back when a load-more fails.
     */
    private var pageIndex = 0
    private val receiver = Receiver()//接收监听
    /**
     * This stays empty until onActivityCreated runs. While it is empty, setUserVisibleHint and
     * onResume skip all view work, because the presenter and views may not exist yet.
     */
    private var createdTag = ""
    /**
     * This timer drives the hourly auto refresh. onDestroy cancels it.
     */
    private var refreshTimer: Timer? = null
    private var careToast: Toast? = null

    // 关心状态标记
    private var isCaringFriend = false
    /**
     * These flags are set from the text of the progress messages in onCareProgress. isCaringFriend
     * decides what onAllCared shows.
     */
    private var isCaringAll = false
    /**
     * This is true from the start of onRefresh until a refresh or load callback clears it. While
     * it is true, onLoadMore does nothing.
     */
    private var isLoading = false

    companion object {
        fun newInstance(): BirthdayFindFragment {
            return BirthdayFindFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_birthday_find, null)
        // The presenter must exist before setupViews, because setupViews attaches
        // presenter.adapter() to the list.
        presenter = BirthdayFindPresenter(this!!.activity!!, this)
        setupViews()
        presenter?.loadInitial()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        createdTag = "onCreateView"
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!TextUtils.isEmpty(createdTag)) {
            updateEmptyState()
            // Checking the adapter after updateEmptyState means that any data already loaded
            // overrides the empty or no-permission layout chosen there.
            if (presenter?.adapter()!!.data.size > 0) {
                showDataLayout()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(createdTag)) {
            updateEmptyState()
            if (presenter?.adapter()!!.data.size > 0) {
                showDataLayout()
            }
            // The re-authorise prompt is shown only when the presenter reports that permission is
            // missing.
            rootView!!.findViewById<TextView>(R.id.tv_no_permission).visibility = when (presenter?.hasPermission()!!) {
                false -> View.VISIBLE
                true -> View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (refreshTimer != null) {
            refreshTimer!!.cancel()
        }
        try {
            // unregisterReceiver throws if the receiver was never registered, which happens when
            // setupViews returned early. The exception is swallowed.
            this!!.activity!!.unregisterReceiver(receiver)
        } catch (e: Exception) {
        }
    }

    private fun setupViews() {
        // If the activity is gone or finishing, nothing is wired up. No receiver is registered and
        // the refresh timer is not started.
        if (this.activity == null || this.activity!!.isFinishing) {
            return
        }
        val filter = IntentFilter()
        filter.addAction("com.health.person.delete")
        filter.addAction("com.health.login")
        filter.addAction("com.health.person.permission.YES") //允许权限
        filter.addAction("com.birthday.birthsyncover")
        // The receiver registers for four actions, but its onReceive only acts on three of them.
        this!!.activity!!.registerReceiver(receiver, filter)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rootView!!.findViewById<IRecyclerView>(R.id.irv_list).layoutManager = layoutManager
        val newRefreshHeaderView = FavouriteRefreshHeaderView(context)
        newRefreshHeaderView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(context, 80F))
        rootView!!.findViewById<IRecyclerView>(R.id.irv_list).setRefreshHeaderView(newRefreshHeaderView)
        val header = layoutInflater.inflate(R.layout.header_birthday_find, null)
        header.findViewById<TextView>(R.id.tv_search).setOnClickListener {
            val intent = Intent()
            intent.setClass(this.activity!!, SearchBirthActivity::class.java)
            // The search screen is opened with a "type" extra and a slide-in-from-bottom
            // animation.
            intent.putExtra("type", "推荐")
            startActivity(intent)
            this.activity!!.overridePendingTransition(R.anim.push_bottom_in, R.anim.abc_fade_out)
        }
        rootView!!.findViewById<IRecyclerView>(R.id.irv_list).addHeaderView(header)
        rootView!!.findViewById<IRecyclerView>(R.id.irv_list).setOnRefreshListener(this)
        rootView!!.findViewById<IRecyclerView>(R.id.irv_list).setOnLoadMoreListener(this)
        rootView!!.findViewById<IRecyclerView>(R.id.irv_list).setRefreshEnabled(true)
        rootView!!.findViewById<IRecyclerView>(R.id.irv_list).setLoadMoreEnabled(true)
        rootView!!.findViewById<IRecyclerView>(R.id.irv_list).iAdapter = presenter!!.adapter()
        rootView!!.findViewById<TextView>(R.id.tv_care_all).setOnClickListener { presenter?.onCareAll() }
        //重新授权
        rootView!!.findViewById<TextView>(R.id.tv_no_permission).setOnClickListener {
            // The permission preference is written only while the activity is alive. The presenter
            // check runs either way, and on success it hides the prompt.
            if (!activity?.isFinishing!!) {
                PrefUtils.setBirthdayPermission(activity, true)
            }
            presenter?.checkPermission(object : BirthdayFindPresenter.PresenterCallback {
                override fun onSuccess() {
                    rootView!!.findViewById<TextView>(R.id.tv_no_permission).visibility = View.GONE
                }
            })
        }
        startRefreshTimer()
    }

    private fun startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = Timer()
        }
        // 每小时自动刷新一次
        refreshTimer?.schedule(object : TimerTask() {
            // TimerTask runs on the timer's background thread, so the refresh is posted to the UI
            // thread.
            override fun run() {
                if (activity != null && !activity!!.isFinishing) {
                    activity!!.runOnUiThread { onRefresh() }
                }
            }
        }, 3600000L, 3600000L)
    }

    override fun onRefresh() {
        // isLoading is raised before the reset, so a load-more gesture arriving during the refresh
        // is ignored.
        isLoading = true
        synchronized(this) {
            pageIndex = 0
            presenter!!.adapter().clear()
            // The refresh callbacks (onRefreshDone or onRefreshFailed) then clear isLoading and
            // request page 0 with a size of 100.
            presenter!!.loadInitial()
        }
    }

    override fun onLoadMore() {
        if (isLoading) return
        // The page is advanced before the request. If it fails, onLoadFailed steps it back. For
        // example, after page 2 fails, pageIndex returns to 1 and the next load-more asks for page
        // 2 again.
        pageIndex++
        presenter!!.loadPage(pageIndex, 100)
    }

    override fun onDataReady() {
        dismissLoading()
        isLoading = false
        // The "care all" button only becomes visible once some data has arrived. onLoadFailed
        // hides it again when the first page fails.
        rootView!!.findViewById<TextView>(R.id.tv_care_all).visibility = View.VISIBLE
        rootView!!.findViewById<IRecyclerView>(R.id.irv_list).setRefreshing(false)
        showDataLayout()
    }

    private fun showDataLayout() {
        rootView!!.findViewById<LinearLayout>(R.id.ll_nodata_nopermission).visibility = View.GONE
        rootView!!.findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
        rootView!!.findViewById<RelativeLayout>(R.id.rl_has_data).visibility = View.VISIBLE
    }

    override fun onLoadFailed(msg: String) {
        dismissLoading()
        isLoading = false
        rootView!!.findViewById<IRecyclerView>(R.id.irv_list).setRefreshing(false)
        // When page 0 fails, the list has no content, so the care button is hidden and the empty
        // or no-permission layout is shown. When a later page fails, the visible data stays and
        // only the page counter is undone.
        if (pageIndex == 0) {
            rootView!!.findViewById<TextView>(R.id.tv_care_all).visibility = View.GONE
        }
        if (pageIndex == 0) {
            updateEmptyState()
        } else {
            pageIndex--
        }
    }

    /**
     * Chooses between the two empty layouts based on permission. Each layout gets its own click
     * action: a retry refresh for the empty view, and a permission check for the no-permission
     * view.
     */
    private fun updateEmptyState() {
        val hasPermission = presenter?.hasPermission()!!
        if (hasPermission) {
            rootView!!.findViewById<LinearLayout>(R.id.ll_nodata_nopermission).visibility = View.GONE
            rootView!!.findViewById<RelativeLayout>(R.id.rl_has_data).visibility = View.GONE
            rootView!!.findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.VISIBLE
            rootView!!.findViewById<LinearLayout>(R.id.ll_no_data).setOnClickListener {
                //没有数据时点击可以“重新刷新”
                onRefresh()
            }
        } else {
            if (!hasPermission) {
                rootView!!.findViewById<RelativeLayout>(R.id.rl_has_data).visibility = View.GONE
                rootView!!.findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
                rootView!!.findViewById<LinearLayout>(R.id.ll_nodata_nopermission).visibility = View.VISIBLE
                rootView!!.findViewById<LinearLayout>(R.id.ll_nodata_nopermission).setOnClickListener {
                    presenter?.checkPermission(object : BirthdayFindPresenter.PresenterCallback {
                        override fun onSuccess() {
                            rootView!!.findViewById<LinearLayout>(R.id.ll_nodata_nopermission).visibility = View.GONE
                        }
                    })
                }
            }
        }
    }

    /**
     * Both refresh outcomes continue with the same page request, so the list is reloaded even when
     * the refresh step failed.
     */
    override fun onRefreshDone() {
        isLoading = false
        rootView!!.findViewById<IRecyclerView>(R.id.irv_list).setRefreshing(false)
        presenter!!.loadPage(pageIndex, 100)
    }

    override fun onRefreshFailed(msg: String) {
        isLoading = false
        rootView!!.findViewById<IRecyclerView>(R.id.irv_list).setRefreshing(false)
        presenter!!.loadPage(pageIndex, 100)
    }

    override fun onCareTotal(total: String) {
        // Each total report counts as one more cared friend. "+1" is toasted, and for logged-out
        // users the running total follows.
        showCareProgress("1", total)
        dismissLoading()
    }

    override fun onCareError(msg: String) {
        dismissLoading()
    }

    override fun onPermissionError(msg: String) {
        dismissLoading()
    }

    override fun onCareSuccess(value: BaseResp) {
        // The count toast is shown only when both fields are present in the response. The list is
        // refreshed regardless.
        if (value["care_total"] != null && value["cared_num"] != null) {
            val mPushCount = value["cared_num"]
            showCareCount(mPushCount)
        }
        dismissLoading()
        onRefresh()
    }

    override fun onCareFinished() {
        // The finished, cancelled, timeout and aborted outcomes all take the same delayed path,
        // which re-registers this fragment as an account listener.
        refreshAfterDelay()
    }

    override fun onCareCancelled() {
        refreshAfterDelay()
    }

    override fun onCareTimeout() {
        refreshAfterDelay()
    }

    override fun onAllCared() {
        // If a single-friend care was in progress, the event counts as one cared friend. Otherwise
        // it only reports that everyone has been cared for.
        if (isCaringFriend) {
            onCareTotal("1")
        } else {
            showToast("所有好友均已添加关心")
        }
        ActivityHelper.finishSilently(activity)
        onRefresh()
        dismissLoading()
    }

    override fun onCareAborted() {
        refreshAfterDelay()
    }

    override fun onUpgradeFailed(msg: String) {
        // An upgrade failure is handled like a care error, which only dismisses the loading
        // indicator.
        onCareError("升级失败")
    }

    override fun onCareProgress(msg: String) {
        if (this.activity == null || this.activity!!.isFinishing) {
            return
        }
        // Only these two exact message texts set a flag. Any other message clears both flags
        // before the loading indicator shows it.
        when (msg) {
            "关心好友中..." -> isCaringFriend = true
            "全力关心中..." -> isCaringAll = true
            else -> {
                isCaringFriend = false
                isCaringAll = false
            }
        }
        showLoading(msg)
    }

    private fun refreshAfterDelay() {
        val t = Timer()
        t.schedule(object : TimerTask() {
            override fun run() {
                val activity = this@BirthdayFindFragment.activity
                if (activity != null && !activity.isFinishing) {
                    activity.runOnUiThread { presenter!!.addAccountListener(this@BirthdayFindFragment) }
                    // Cancelling ends the Timer's thread once its single run has done its work.
                    t.cancel()
                }
            }
        }, 1100L)
    }

    private fun showCareProgress(add: String, total: String) {
        createToast("+$add").show()
        //如果未登录，显示总数
        if (!AccountManager.instance().isLoggedIn()) {
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    if (activity != null && !activity!!.isFinishing) {
                        activity!!.runOnUiThread { createToast(total + "/150").show() }
                    }
                    timer.cancel()
                }
            }, 1000L)
        }
    }

    private fun showCareCount(mPushCount: String) {
        // The count is compared as a string. "0" skips the "+N" toast and shows the all-cared
        // message at once. Any other count shows "+N", then that message one second later.
        if (mPushCount != "0") {
            createToast("+$mPushCount").show()
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    if (activity != null && !activity!!.isFinishing) {
                        activity!!.runOnUiThread { showToast("所有好友均已添加关心") }
                    }
                    timer.cancel()
                }
            }, 1000L)
        } else {
            activity?.runOnUiThread { showToast("所有好友均已添加关心") }
        }
    }

    private fun createToast(text: String): Toast {
        // Without an activity, the last toast built is returned instead of a new one.
        if (activity == null) return careToast!!
        careToast = null
        // A new custom-layout toast is built on every call, and careToast keeps only the most
        // recent one.
        careToast = Toast(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.toast_find_care, null)
        careToast!!.view = view
        careToast?.view?.findViewById<TextView>(R.id.tv_progress)?.text = text
        careToast!!.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 0)
        careToast!!.duration = Toast.LENGTH_SHORT
        return careToast!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class Receiver : BroadcastReceiver() {

        /**
         * Login, permission-granted and birthday-sync broadcasts all trigger a full refresh. Any
         * other action, including the registered delete action, has no effect here.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            when (action) {
                "com.health.login", "com.health.person.permission.YES", "com.birthday.birthsyncover" -> onRefresh()//刷新
            }
        }
    }
}
