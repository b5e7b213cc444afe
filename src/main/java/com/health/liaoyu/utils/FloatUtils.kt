/*
 * Provides one lazily built FloatUtils through instance; the private constructor stops other code
 * from making more, and the class has no other members.
 */
package com.health.liaoyu.utils

class FloatUtils private constructor() {




    companion object {

        val instance: FloatUtils by lazy {
            synchronized(FloatUtils::class.java) {
                FloatUtils()
            }
        }

    }

}
