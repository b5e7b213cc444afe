/*
 * One impression entry with its content, created_at string, id and user, plus a reply_content that
 * may be null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class UserImpressionItem(val content:String,val created_at:String,val  id:Int,val user:UserImpressionUser,val reply_content:String?)
