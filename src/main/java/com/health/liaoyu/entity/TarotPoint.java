/*
 * Mutable point whose fields are public. The two-argument constructor passes an angle of 0 to the
 * three-argument one.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

/** A point on a card's path (in pixels), with the card's angle there in degrees. */
public class TarotPoint implements Serializable {

    public float angle;
    public float x;
    public float y;

    public TarotPoint(float x, float y) {
        this(x, y, 0f);
    }

    public TarotPoint(float x, float y, float angle) {
        this.x = x;
        this.y = y;
        this.angle = angle;
    }
}
