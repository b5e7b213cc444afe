/*
 * Avatar, birth parts, gender and nickname can change; phone, token and uid cannot.
 */
package com.health.liaoyu.new_liaoyu.bean

data class UserInfoBean(
    var avatar: String,
   var birth_d: Int,
   var birth_m: Int,
   var birth_y: Int,
  var gender: Int,
  var nickname: String,
   val phone: String,
   val token: String,
   val uid: Int
)
