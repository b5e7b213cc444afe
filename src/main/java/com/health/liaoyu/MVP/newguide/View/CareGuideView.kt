/*
 * Two contracts of the care guide. CareGuideView receives CareGuidePresenter's load and save
 * results. CareGuideCallback is what the presenter calls, updateSelectionUi then updateCareButton,
 * each time a row is tapped or the care mode changes.
 */
package com.health.liaoyu.MVP.newguide.View

import com.health.liaoyu.entity.vip.UpdateCareHandedListBean

/**
 * The care guide screen: the friends whose birthdays the user will be reminded of ("cared").
 */
interface CareGuideView {
    /**
     * How many friends are cared already (value.total) and how many there are (value.page).
     */
    fun onCareListLoaded(msg: String, value: UpdateCareHandedListBean)

    /**
     * Gets an empty text when the server returned no body or the error had no message.
     */
    fun onLoadError(error: String)

    fun onRefreshComplete()

    fun onLoadMoreFailed(error: String)

    fun onComplete()

    fun onSaveFailed(error: String)

    fun showNewGuideTip()

    fun onMessage(message: String)
}

/**
 * What the care guide's list tells the screen: the selection changed, or a load or save should be
 * retried.
 */
interface CareGuideCallback {
    fun updateSelectionUi()

    fun updateCareButton()

    fun onReloadRequested()

    fun onReloadAfterDelay()

    fun onRetryAfterDelay()

    fun onSaveRequested()

    fun onSaveDefault()
}
