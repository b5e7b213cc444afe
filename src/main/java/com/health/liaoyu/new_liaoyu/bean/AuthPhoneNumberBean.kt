/*
 * Phone and status carry defaults; msg must be passed, though it may be null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class AuthPhoneNumberBean(
    val phone: String? = "",
    val status: Int? = 1,
    val msg: String?
)
