/*
 * Entry of UserTeamBean.items: a team's id and name, either possibly null.
 */
package com.health.liaoyu.new_liaoyu.bean

data class UserTeamItem(
        val tid: String?,
        val tname: String?
)
