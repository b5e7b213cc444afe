/*
 * Starts NewTalentDetailActivity for a uid with null as the third argument. getInstance builds a
 * new helper on every call.
 */
package com.health.liaoyu.app.utils.helper

import android.content.Context
import com.health.liaoyu.new_liaoyu.activity.user.NewTalentDetailActivity

/**
 * Opens a user's profile page.
 */
open class UserProfileHelper(private val context: Context) {

    fun open(uid: Int) {
        NewTalentDetailActivity.startPage(context, uid, null)
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): UserProfileHelper = UserProfileHelper(context)
    }
}
