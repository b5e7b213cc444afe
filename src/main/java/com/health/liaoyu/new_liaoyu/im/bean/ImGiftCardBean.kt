/*
 * Serializable gift card data: text, background and gift images, count, and an optional gift
 * color.
 */
package com.health.liaoyu.new_liaoyu.im.bean

import java.io.Serializable

data class ImGiftCardBean constructor(
    val content: String,
    val background_img: String,
    val img: String,
    val count: Int,
    val gift_color: String?
) : Serializable
