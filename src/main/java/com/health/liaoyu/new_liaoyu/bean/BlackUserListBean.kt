/*
 * Wraps a nullable, mutable java.util.ArrayList of BlackUserBean entries.
 */
package com.health.liaoyu.new_liaoyu.bean

import java.util.ArrayList

data class BlackUserListBean(
    val items: ArrayList<BlackUserBean>?
)
