/*
 * Counts down the given milliseconds in one-second steps, ignores every tick and runs the supplied
 * callback once when the countdown finishes.
 */
package com.health.liaoyu.new_liaoyu.im.activity

import android.os.CountDownTimer

class CountDownFinishTimer(millis: Long, private val onFinished: () -> Unit) :
        CountDownTimer(millis, 1000L) {
    override fun onFinish() {
        onFinished()
    }

    override fun onTick(millisUntilFinished: Long) {

    }
}
