/*
 * Reads the opposite user's stored nickname from the local Room database and passes it, possibly
 * null, to updateUserNames on the main thread.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import androidx.appcompat.widget.AppCompatTextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.room.database.LyRoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateNickname(activity: NewImChatActivity) {
    val db = LyRoomDatabase.getDatabase()
    val dao = db?.dao()
    val opposite = activity.oppositeUser
    val nickname = (dao?.findByUserId(
        opposite?.user?.id?.toInt() ?: 0
    )?.nickname)
    
    withContext(Dispatchers.Main) {
        activity.updateUserNames(nickname)
    }
}
