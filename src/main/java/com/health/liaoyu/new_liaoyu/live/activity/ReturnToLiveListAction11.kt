/*
 * Captures the activity so a plain () -> Unit can trigger its return to the list.
 */
package com.health.liaoyu.new_liaoyu.live.activity

/**
 * 对话框回调：调用 returnToLiveListNow。
 */
internal class ReturnToLiveListAction11(
    private val activity: NewLiveActivity
) : () -> Unit {
    override fun invoke() {
        activity.returnToLiveListNow()
    }
}
