/*
 * Holds the recommended birthdays and their RecyclerView adapter, RecommendPresenter, and drives
 * the find tab's requests. The no-arg constructor plus init fills the adapter once from the
 * recommend endpoint. The activity constructor also gives the adapter a context and lets the
 * permission, paging, sync and care-all methods reach the screen through view. Every screen call
 * is skipped while view is null, as it is after the no-arg constructor.
 */
package com.health.liaoyu.MVP.birthdayFind.presenter

import android.Manifest
import android.content.Context
import android.content.Intent
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.health.liaoyu.MVP.birthdayFind.View.BirthdayFindView
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.BaseResp
import com.health.liaoyu.api.BirthdayApi
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.app.api.LiaoyuApi
import com.health.liaoyu.entity.vip.RecommendListBean
import com.health.liaoyu.utils.AccountManager
import com.health.liaoyu.utils.ContactReader
import com.health.liaoyu.utils.PrefUtils

/**
 * Birthdays worth adding that the user has not added yet: the recommendations the search page
 * lists, loaded from the server when the presenter is set up. The find tab uses it through the
 * second constructor: it pages the list into [adapter] and runs the "care for all" request.
 */
class BirthdayFindPresenter() {

    /**
     * One adapter for this object's whole life; init and loadPage both refill it.
     */
    private val recommendPresenter = RecommendPresenter()
    /**
     * Only init fills this list; loadPage writes to the adapter alone.
     */
    private val recommendItems = ArrayList<RecommendListBean>()
    private var activity: FragmentActivity? = null
    private var view: BirthdayFindView? = null

    /**
     * Runs the primary constructor first, so the fields above exist before they are set here.
     */
    constructor(activity: FragmentActivity, view: BirthdayFindView) : this() {
        this.activity = activity
        this.view = view
        recommendPresenter.setContext(activity)
    }

    interface PresenterCallback {
        fun onSuccess()
    }

    /**
     * Sets the context the adapter loads icons with, then fetches the list; a null answer or a
     * null list leaves both lists as they were.
     */
    fun init(context: Context) {
        recommendPresenter.setContext(context)
        LiaoyuApi.getBirthdayRecommend(object : ApiCallback<RecommendListResponse>() {
            override fun onSuccess(code: Int, t: RecommendListResponse?) {
                val list = t?.list ?: return
                // Both lists are cleared before refilling, because setItems appends.
                recommendItems.clear()
                recommendItems.addAll(list)
                recommendPresenter.clearItems()
                recommendPresenter.setItems(recommendItems)
            }
        })
    }

    fun getRecommendPresenter(): RecommendPresenter = recommendPresenter

    fun getRecommendItems(): ArrayList<RecommendListBean> = recommendItems

    /**
     * Returns the same object as getRecommendPresenter.
     */
    fun adapter(): RecommendPresenter = recommendPresenter

    /** The user has not turned the birthday finder off and the contacts may be read. */
    fun hasPermission(): Boolean {
        // Without an activity, as after the no-arg constructor, the answer is false.
        val a = activity ?: return false
        return PrefUtils.isBirthdayPermission(a) && ContactReader().hasPermission(a)
    }

    fun checkPermission(callback: PresenterCallback) {
        val a = activity ?: return
        // With contacts permission, callback runs first, and then a broadcast limited to this
        // app's package announces that the permission is present.
        if (ContactReader().hasPermission(a)) {
            callback.onSuccess()
            a.sendBroadcast(Intent("com.health.person.permission.YES").setPackage(a.packageName))
            return
        }
        // Without it, the system dialog asks with request code 0 and the screen is told at once;
        // callback does not run here, even if the user then grants the permission.
        ActivityCompat.requestPermissions(a, arrayOf(Manifest.permission.READ_CONTACTS), 0)
        view?.onPermissionError("请您前往设置开启聊喻通讯录权限")
    }

    /** Syncs the birthday list with the server; the screen then loads its first page. */
    fun loadInitial() {
        // Success and failure of the sync reach the screen as onRefreshDone and onRefreshFailed.
        AccountManager.instance().syncContacts(object : AccountManager.ContactSyncCallback {
            override fun onSuccess() {
                view?.onRefreshDone()
            }

            override fun onError(e: BirthdayPlusException) {
                view?.onRefreshFailed(e.message ?: "")
            }
        })
    }

    /** Page [page] (from 0) of [size] recommendations; an empty page is reported as a failure. */
    fun loadPage(page: Int, size: Int) {
        LiaoyuApi.getBirthdayRecommend(object : ApiCallback<RecommendListResponse>() {
            override fun onSuccess(code: Int, t: RecommendListResponse?) {
                // Paging happens on the client: the full list is fetched each time and cut. E.g.
                // with 25 items and size 10, page 2 drops 20 and keeps 5, and page 3 is empty.
                val items = ArrayList((t?.list ?: ArrayList()).drop(page * size).take(size))
                // An empty page goes to onLoadFailed and leaves the adapter unchanged; this
                // includes a page past the end and a null answer.
                if (items.isEmpty()) {
                    view?.onLoadFailed("没有更多了")
                    return
                }
                // Page 0 replaces the rows; later pages append, since setItems adds.
                if (page == 0) recommendPresenter.clearItems()
                recommendPresenter.setItems(items)
                view?.onDataReady()
            }

            override fun onError(e: BirthdayPlusException) {
                view?.onLoadFailed(e.message ?: "")
            }
        })
    }

    fun onCareAll() {
        // Progress shows before the request; onCareSuccess or onCareError is the only follow-up
        // the screen receives.
        view?.onCareProgress("全力关心中...")
        BirthdayApi.careAll(object : ApiCallback<BaseResp>() {
            override fun onSuccess(code: Int, t: BaseResp) {
                view?.onCareSuccess(t)
            }

            override fun onError(e: BirthdayPlusException) {
                view?.onCareError(e.message ?: "")
            }
        })
    }

    /** Re-reads the account once a care flow has ended; the screen then reloads its list. */
    fun addAccountListener(listener: AccountManager.AccountListener) {
        // Refreshes the account, then reports onRefreshDone, the same call a successful sync
        // makes.
        AccountManager.instance().refreshAccount(object : AccountManager.AccountCallback {
            override fun onComplete() {
                view?.onRefreshDone()
            }
        })
    }

    /**
     * {"list": [...]} of recommended birthdays.
     */
    class RecommendListResponse {
        /**
         * Null when the JSON has no "list"; init and loadPage both treat that as no items.
         */
        var list: ArrayList<RecommendListBean>? = null
    }
}
