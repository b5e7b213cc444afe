/*
 * Wraps a nullable ArrayList of impression items, and a null list is not the same as an empty one.
 */
package com.health.liaoyu.new_liaoyu.bean

data class UserImpressionBean(val items:ArrayList<UserImpressionItem>?)
