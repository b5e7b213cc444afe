/*
 * A no-argument callback whose invoke does nothing and returns Unit.
 */
package com.health.liaoyu.new_liaoyu.im.activity

object CommitAgoraRtmLogNoOp : Function0<Unit> {
    override fun invoke() {

    }
}
