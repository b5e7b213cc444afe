/*
 * Serializable expert card data: nickname, avatar, content and uri, each nullable and defaulting
 * to empty.
 */
package com.health.liaoyu.new_liaoyu.im.bean

import java.io.Serializable

data class ImExpertCardBean(
    val nickname : String? = "",
    val avatar : String? = "",
    val content : String? = "",
    val uri : String? = "",
) : Serializable
