/*
 * Holds a type name and a nullable, mutable item list that holders may change in place.
 */
package com.health.liaoyu.new_liaoyu.bean

data class HomeRecommendTalentBean(
    val items: MutableList<HomeRecommendTalentBeanItem>?,
    val type_name: String
)
