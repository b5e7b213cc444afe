/*
 * Holds a nullable list of RecommendedBean, so callers must handle null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class RecommendedListBean(
    val items: List<RecommendedBean>?
)
