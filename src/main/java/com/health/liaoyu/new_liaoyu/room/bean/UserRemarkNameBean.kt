/*
 * Room row of table user_remark_name, keyed by user_id, with nickname and accid.
 */
package com.health.liaoyu.new_liaoyu.room.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_remark_name")
data class UserRemarkNameBean(@PrimaryKey val user_id: Int?, val nickname: String?, val accid: String?)
