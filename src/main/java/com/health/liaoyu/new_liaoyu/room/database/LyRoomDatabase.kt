/*
 * Lazily opens one Room database file, ly_data.db, that holds the user_remark_name table, and
 * shares a single instance of it. Callers use getDatabase, or getInstance, which delegates to it,
 * and then dao() for table access. The first call builds the database with the context supplied by
 * ActivityManager.
 */
package com.health.liaoyu.new_liaoyu.room.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.health.liaoyu.new_liaoyu.room.bean.UserRemarkNameBean
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import dao.UserRemarkNameDao

@Database(entities = [UserRemarkNameBean::class], version = 1, exportSchema = false)
abstract class LyRoomDatabase: RoomDatabase() {
    companion object {
        /**
         * Volatile lets the unlocked null check in getDatabase see an instance written by another
         * thread.
         */
        @Volatile
        private var INSTANCE: LyRoomDatabase? = null
        private fun createDatabase(): LyRoomDatabase {
            INSTANCE = Room.databaseBuilder(
                ActivityManager.getInstance().getContext(),
                LyRoomDatabase::class.java,
                "ly_data.db"
            )
                .build()
            return INSTANCE as LyRoomDatabase
        }

        fun getDatabase(): LyRoomDatabase {
            if (null == INSTANCE) {
                synchronized(LyRoomDatabase::class.java) {
                    // 双重检查，避免并发时重复创建
                    if (null == INSTANCE) {
                        // This returns from inside the lock, so the first caller gets the instance
                        // that createDatabase has just stored.
                        return createDatabase()
                    }
                }
            }
            return INSTANCE!!
        }

        fun getInstance(): LyRoomDatabase = getDatabase()
    }

    abstract fun dao(): UserRemarkNameDao

}
