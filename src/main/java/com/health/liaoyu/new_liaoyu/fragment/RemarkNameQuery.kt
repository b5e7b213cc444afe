/*
 * Looks up, in the local Room database, the remark name the user gave a conversation's contact.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.room.bean.UserRemarkNameBean
import com.health.liaoyu.new_liaoyu.room.database.LyRoomDatabase
import com.netease.nimlib.sdk.msg.model.RecentContact

/**
 * A missing database or DAO gives null, which callers treat as no remark.
 */
internal suspend fun queryRemarkName(recentContact: RecentContact): UserRemarkNameBean? {
    val database = LyRoomDatabase.getInstance() ?: return null
    val userRemarkNameDao = database.dao() ?: return null
    return userRemarkNameDao.findByContactId(recentContact.contactId ?: "")
}
