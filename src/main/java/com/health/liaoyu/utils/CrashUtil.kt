/*
 * Provides one lazily created CrashUtil through instance; the private constructor stops other code
 * from making more, and the class has no other members.
 */
package com.health.liaoyu.utils

class CrashUtil private constructor() {

    companion object {
        val instance: CrashUtil by lazy {
            CrashUtil()
        }
    }
}
