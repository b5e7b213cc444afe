/*
 * Wraps Android's CountDownTimer with one-second ticks that do nothing, running the given callback
 * only at the end.
 */
package com.health.liaoyu.new_liaoyu.live.activity

import android.os.CountDownTimer

/**
 * 倒计时并在结束时回调。
 */
internal class CountdownFinishTimer(
    millisInFuture: Long,
    private val onFinished: () -> Unit
) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {}
    /**
     * Nothing fires until start() is called on the timer.
     */
    override fun onFinish() {
        onFinished.invoke()
    }
}
