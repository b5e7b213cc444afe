/*
 * Holds a Compose snapshot list of blocked users in a ViewModel, so composables reading it
 * recompose when entries change.
 */
package com.health.liaoyu.new_liaoyu.compose.user.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import com.health.liaoyu.new_liaoyu.bean.BlackUserBean

class UserBlackListModel : ViewModel() {
    var blackList: SnapshotStateList<BlackUserBean> = mutableStateListOf()
}
