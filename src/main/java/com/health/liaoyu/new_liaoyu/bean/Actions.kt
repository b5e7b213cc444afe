/*
 * Label and uri pair, both nullable, which Alert keeps in its actions list.
 */
package com.health.liaoyu.new_liaoyu.bean

data class Actions(val label : String?, val uri : String?)
