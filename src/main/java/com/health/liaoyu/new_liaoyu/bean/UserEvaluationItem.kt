/*
 * One evaluation entry with its user nested inside; star is nullable and is 0 when omitted.
 */
package com.health.liaoyu.new_liaoyu.bean

data class UserEvaluationItem(val created_at:String,val id:Int,val star:Int? = 0,val user:UserEvaluationUser)
