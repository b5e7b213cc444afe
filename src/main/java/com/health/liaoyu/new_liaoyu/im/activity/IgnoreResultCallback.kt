/*
 * Singleton handler for an Int result code that discards the code.
 */
package com.health.liaoyu.new_liaoyu.im.activity

object IgnoreResultCallback : Function1<Int, Unit> {
    override fun invoke(code: Int) {
        ignoreResult(code)
    }

    private fun ignoreResult(code: Int) {
        // no-op
    }
}
