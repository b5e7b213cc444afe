/*
 * Callbacks GiveTimePresenter makes: page results and load errors from loadData, then an empty
 * showMessage when a gift starts and onActionDone or showErrorToast when it ends.
 */
package com.health.liaoyu.MVP.giveFreeTime.View

import com.health.liaoyu.app.entity.ResponseData

/**
 * The screen where an anchor gives free call time to the viewers of a live.
 */
interface GiveTimeView {
    fun showMessage(msg: String)

    /**
     * A page of viewers arrived; value holds "surplus_give_time", the minutes left to give today.
     */
    fun showGiveTimeInfo(value: ResponseData)

    fun showLoadError(msg: String)

    /**
     * Time was given; the list reloads.
     */
    fun onActionDone()

    fun showErrorToast(msg: String)
}
