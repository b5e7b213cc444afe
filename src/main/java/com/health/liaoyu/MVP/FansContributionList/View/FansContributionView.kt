/*
 * Callbacks FansContributionPresenter makes while loading: the start, the ranking that arrived, or
 * an error that may be null.
 */
package com.health.liaoyu.MVP.FansContributionList.View

import com.health.liaoyu.MVP.FansContributionList.Model.FansContributionList
import com.health.liaoyu.api.BirthdayPlusException

/**
 * The fans ranking screen.
 */
interface FansContributionView {
    fun showLoading()

    fun showRewardList(value: FansContributionList)

    fun showError(e: BirthdayPlusException?)
}
