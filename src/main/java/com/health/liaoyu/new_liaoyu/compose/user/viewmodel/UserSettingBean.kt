/*
 * Mutable user profile record whose defaults mark unset fields: empty strings, zero date parts and
 * gender -1.
 */
package com.health.liaoyu.new_liaoyu.compose.user.viewmodel

data class UserSettingBean constructor(
    var avatar: String ="",
    var birth_d: Int = 0,
    var birth_m: Int = 0,
    var birth_y: Int = 0,
    var gender: Int =-1,
    var nickname: String? = "",
    val phone: String? = "",
    val token: String? = "",
    val uid: Int? = 0

)
