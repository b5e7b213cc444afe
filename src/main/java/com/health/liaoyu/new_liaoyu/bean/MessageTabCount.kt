/*
 * Java-Serializable pairing of an integer tab index with its count.
 */
package com.health.liaoyu.new_liaoyu.bean

import java.io.Serializable

data class MessageTabCount(val index: Int, val count: Int) : Serializable
