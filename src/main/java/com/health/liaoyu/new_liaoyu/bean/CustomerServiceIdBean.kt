/*
 * Value holder that pairs an accid with a content string, both nullable.
 */
package com.health.liaoyu.new_liaoyu.bean

data class CustomerServiceIdBean(val accid: String?,val content:String?)
