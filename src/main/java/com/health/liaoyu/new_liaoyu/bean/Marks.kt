/*
 * Immutable pairing of an integer id with its mark text.
 */
package com.health.liaoyu.new_liaoyu.bean

data class Marks(
    val id: Int,
    val mark: String
)
