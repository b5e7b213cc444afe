/*
 * Writes the argument into the shared Ref cell; a null or non-String argument makes the cast
 * throw.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import kotlin.jvm.internal.Ref

class CommitAgoraRtmLogStringSetter(
    private val ref: Ref.ObjectRef<String>) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        ref.element = p1 as String
    }
}
