/*
 * Keeps the last loaded page number and the current search text, and sends each list request with
 * them. start must run once so that a row's lift tap opens the lifting page with the entry's uid
 * and limitType. setUpSearch only changes the text used by the next fetchList; it does not fetch.
 */
package com.health.liaoyu.MVP.livemanage.presenter

import com.health.liaoyu.MVP.livemanage.LiveLimitAdapter
import com.health.liaoyu.MVP.livemanage.LiveLimitView
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.app.api.LiaoyuApi
import com.health.liaoyu.app.entity.response.CommonArrayResp
import com.health.liaoyu.entity.LiveLimitListBean

/**
 * Loads the anchor's live ban list page by page, filtered by a nickname search, into the adapter.
 * Mode 0 reloads from the first page, mode 1 appends the next page.
 */
class BanLimitPresenter(
    private var search: String,
    private val adapter: LiveLimitAdapter,
    private val view: LiveLimitView
) {
    private var page = 0

    fun start() {
        adapter.setOnLiftListener { view.openNotLimitPage(it.uid, it.limitType) }
    }

    fun setUpSearch(text: String) {
        search = text
    }

    fun fetchList(mode: Int) {
        // Any mode other than 0 appends. For example, with page 2 loaded, mode 1 asks for page 3.
        val requested = if (mode == 0) 0 else page + 1
        LiaoyuApi.getLiveLimitList(requested, PAGE_SIZE, search, object : ApiCallback<CommonArrayResp<LiveLimitListBean>>() {
            override fun onSuccess(code: Int, t: CommonArrayResp<LiveLimitListBean>?) {
                view.onRequestSuccess(0)
                val items = t?.items ?: emptyList()
                // An empty first page clears the list and is reported through onRequestError with
                // no exception, after onRequestSuccess has already been called.
                if (mode == 0 && items.isEmpty()) {
                    adapter.setData(items)
                    view.onRequestError(null, 0)
                    return
                }
                // page only advances after a successful response, so a failed append asks for the
                // same page next time.
                page = requested
                if (mode == 0) adapter.setData(items) else adapter.addData(items)
                view.onDataResult(0)
            }

            override fun onError(e: BirthdayPlusException?) {
                view.onRequestError(e, 0)
            }
        })
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
