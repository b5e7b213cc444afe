/*
 * Waits on its own thread, checking a stop flag every 100 ms, and posts an empty message with what
 * 0 once three seconds have passed; another thread stops it through setRunning(false).
 */
package com.health.liaoyu.utils;

import android.os.Handler;

/**
 * The surprise screen's countdown: after COUNTDOWN_MILLIS it sends one message to the handler,
 * unless setRunning(false) stopped it first.
 */
public class CountdownThread extends Thread {

    private static final long COUNTDOWN_MILLIS = 3000;

    private final Handler handler;
    private volatile boolean running = true;

    public CountdownThread(Handler handler) {
        this.handler = handler;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        long end = System.currentTimeMillis() + COUNTDOWN_MILLIS;
        while (running && System.currentTimeMillis() < end) {
            try {
                sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        // Checked again so that a stop arriving during the last sleep still sends nothing.
        if (running) {
            handler.sendEmptyMessage(0);
        }
    }
}
