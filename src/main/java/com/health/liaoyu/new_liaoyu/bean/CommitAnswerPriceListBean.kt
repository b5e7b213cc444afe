/*
 * Wraps a nullable ArrayList of price options, so readers must handle null.
 */
package com.health.liaoyu.new_liaoyu.bean

import java.util.ArrayList

data class CommitAnswerPriceListBean(
    val prices: ArrayList<CommitAnswerPrice>?
)
