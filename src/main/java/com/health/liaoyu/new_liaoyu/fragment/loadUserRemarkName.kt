/*
 * Looks up the locally stored remark-name record for a recent contact in the Room database. It
 * returns null when no database instance or DAO is available.
 */
package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.new_liaoyu.room.bean.UserRemarkNameBean
import com.health.liaoyu.new_liaoyu.room.database.LyRoomDatabase
import com.netease.nimlib.sdk.msg.model.RecentContact

suspend fun MessageFragment.loadUserRemarkName(recentContact: RecentContact): UserRemarkNameBean? {
    val dao = LyRoomDatabase.getInstance()?.dao()
    if (dao != null) {
        // A null contactId is passed as an empty string rather than skipping the query.
        return dao.findByContactId(recentContact.contactId ?: "")
    }
    return null
}
