/*
 * Wraps a nullable ArrayList of evaluation items, so callers must check for null before iterating.
 */
package com.health.liaoyu.new_liaoyu.bean

data class UserEvaluationBean(val items:ArrayList<UserEvaluationItem>?)
