/*
 * Alert with a nullable title, body and list of Actions.
 */
package com.health.liaoyu.new_liaoyu.bean

data class Alert(val title: String?, val body: String?, val actions: List<Actions>?)
