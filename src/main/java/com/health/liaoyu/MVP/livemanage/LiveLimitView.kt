/*
 * Callbacks the ban list screen gets from BanLimitPresenter, which passes type 0 in every call. An
 * empty first page arrives as onRequestError with a null error.
 */
package com.health.liaoyu.MVP.livemanage

import com.health.liaoyu.api.BirthdayPlusException

/**
 * The screen of the live ban list. Result type 0 is the list request; 1 asks for a full reload.
 */
interface LiveLimitView {
    fun onRequestSuccess(type: Int)

    fun onDataResult(type: Int)

    fun onRequestError(throwable: BirthdayPlusException?, type: Int)

    /**
     * Opens the page that lifts the limit of uid (mode 1 mute, 2 block).
     */
    fun openNotLimitPage(uid: Int, forbiddenDialogMode: Int)
}
