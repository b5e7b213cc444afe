/*
 * Wrapper for one ConsultantContentItem, declared non-null, unlike BankListBean's item.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel

data class ConsultantContentBean(
    val item: ConsultantContentItem
)
