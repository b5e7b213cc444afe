/*
 * Keeps the open-live screen's input as Compose snapshot state in a ViewModel, so composables
 * reading any property recompose on change and values outlive configuration changes. The name and
 * tag list are exposed directly; the two indexes and the video flag wrap private state behind
 * plain getters and setters.
 */
package com.health.liaoyu.new_liaoyu.compose.live.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel

class OpenLiveModel : ViewModel() {
    //直播间名
    var liveName = mutableStateOf("")
    //直播标签
    var liveTags: SnapshotStateList<OpenLiveTag> = mutableStateListOf<OpenLiveTag>()
    //选中标签index
    private val clickLabelIndexState = mutableStateOf(-1)
    /**
     * Starts at -1, which is no valid list index, until a tag is chosen.
     */
    var clickLabelIndex:Int
        get() {
            return clickLabelIndexState.value
        }
        set(value) {
            clickLabelIndexState.value = value
        }
    //选中封面index
    private val clickCoverIndexState = mutableStateOf(-1)
    /**
     * Also starts at -1 until a cover is chosen.
     */
    var clickCoverIndex:Int
        get() {
            return clickCoverIndexState.value
        }
        set(value) {
            clickCoverIndexState.value = value
        }
    //是否显示视频直播
    private val isShowVideoLiveState = mutableStateOf(false)
    var isShowVideoLive:Boolean
        get() {
            return isShowVideoLiveState.value
        }
        set(value) {
            isShowVideoLiveState.value = value
        }
}
