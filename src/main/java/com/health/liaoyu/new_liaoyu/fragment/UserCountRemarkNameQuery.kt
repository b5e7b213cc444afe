/*
 * Performs the same remark-name lookup as the sync query, used when rows are built into a list.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.room.bean.UserRemarkNameBean
import com.health.liaoyu.new_liaoyu.room.database.LyRoomDatabase
import com.netease.nimlib.sdk.msg.model.RecentContact

/**
 * Returns null when the database or its DAO is unavailable; otherwise returns the DAO's match for
 * the contact id.
 */
internal suspend fun queryRemarkNameForCount(recentContact: RecentContact): UserRemarkNameBean? {
    val database = LyRoomDatabase.getInstance() ?: return null
    val userRemarkNameDao = database.dao() ?: return null
    return userRemarkNameDao.findByContactId(recentContact.contactId ?: "")
}
