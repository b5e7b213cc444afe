/*
 * The presenter reports page loads through onDataReady or onLoadFailed, and syncs and account
 * refreshes through onRefreshDone or onRefreshFailed. The care-all request arrives as
 * onCareProgress, then onCareSuccess or onCareError, and a missing contacts permission arrives as
 * onPermissionError.
 */
package com.health.liaoyu.MVP.birthdayFind.View

import com.health.liaoyu.api.BaseResp

/**
 * What the birthday-find presenter tells its screen: list loads and refreshes, and the steps of
 * the "care for all" flow.
 */
interface BirthdayFindView {
    fun onDataReady()
    fun onLoadFailed(msg: String)
    fun onRefreshDone()
    fun onRefreshFailed(msg: String)
    fun onCareTotal(total: String)
    fun onCareError(msg: String)
    fun onPermissionError(msg: String)
    fun onCareSuccess(value: BaseResp)
    fun onCareFinished()
    fun onCareCancelled()
    fun onCareTimeout()
    fun onAllCared()
    fun onCareAborted()
    fun onUpgradeFailed(msg: String)
    fun onCareProgress(msg: String)
}
