/*
 * Click callback that flips the agreement-to-commit flag on the activity's identity model.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

class AgreeCommitToggle(private val activity: ConsultantSaveDataActivity) : () -> Unit {
    override fun invoke() {
        // A null flag counts as not agreed, so the first tap sets it to true; when identityModel
        // is null nothing changes.
        this.activity.identityModel?.isAgreeCommit = activity.identityModel?.isAgreeCommit != true
    }

}
