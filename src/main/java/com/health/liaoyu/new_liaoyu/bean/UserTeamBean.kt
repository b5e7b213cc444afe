package com.health.liaoyu.new_liaoyu.bean

import java.util.ArrayList

/**
 * 群组
 */
data class UserTeamBean(val items: ArrayList<UserTeamItem>?)
