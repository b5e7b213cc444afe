/*
 * Maps the animation's elapsed fraction straight to speed × input, so with speed 2 the value
 * reaches 1 halfway through the run and 2 at its end.
 */
package com.health.liaoyu.utils;

import android.view.animation.Interpolator;

/**
 * The even turn of a loading spinner: the animation advances at a constant rate, speed times the
 * elapsed fraction (1 = one pass per animation run).
 */
public class ProgressInterpolator implements Interpolator {

    private final float speed;

    public ProgressInterpolator(float speed) {
        this.speed = speed;
    }

    @Override
    public float getInterpolation(float input) {
        return input * speed;
    }
}
