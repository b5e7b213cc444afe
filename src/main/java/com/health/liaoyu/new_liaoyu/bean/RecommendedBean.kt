/*
 * Holds three nullable strings, the image, name and uri of one recommendation.
 */
package com.health.liaoyu.new_liaoyu.bean

data class RecommendedBean(
    val img: String?,
    val name: String?,
    val uri: String?,
)
