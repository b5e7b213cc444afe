/*
 * Banner entry with image, titles, uri and two Double ratios; sub_title is typed Any?.
 */
package com.health.liaoyu.new_liaoyu.bean

data class HomeDiscoverBannerBeanItem(
    val image: String?,
    val img_ratio: Double?,
    val sub_title: Any?,
    val title: String?,
    val uri: String?,
    val width_ratio: Double?
)
