/*
 * Wraps a nullable list whose entries may also be null, so readers check both.
 */
package com.health.liaoyu.new_liaoyu.bean

data class HomeDiscoverBannerBean(
    val items: List<HomeDiscoverBannerBeanItem?>?
)
