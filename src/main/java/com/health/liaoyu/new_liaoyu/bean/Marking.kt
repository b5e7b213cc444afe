/*
 * Star count plus a nullable list of Marks, so callers must handle null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class Marking(
    val star: Int,
    val marks: List<Marks>?
)
