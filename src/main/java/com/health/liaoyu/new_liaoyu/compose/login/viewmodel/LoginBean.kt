/*
 * Every field has a default, so the bean can be built with no arguments; token and uid can be
 * reassigned later.
 */
package com.health.liaoyu.new_liaoyu.compose.login.viewmodel

data class LoginBean(
    val appid: Int=0,
    val avatar: String?="",
    val birth_d: Int?=0,
    val birth_m: Int?=0,
    val birth_y: Int?=0,
    val chnid: Int = 0,
    val gender: Int?=0,
    val is_register: Int?=0,
    val nickname: String?="",
    val phone: String?="",
    var token: String = "",
    var uid: Int=0,
)
