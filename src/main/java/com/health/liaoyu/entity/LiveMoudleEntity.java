/*
 * A live module's count and its movement config; the config has a setter but no getter here.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class LiveMoudleEntity implements Serializable {

    private int count;
    private MovementConfigEntity movementConfig;

    public int getCount() {
        return count;
    }

    public void setMovementConfig(MovementConfigEntity movementConfig) {
        this.movementConfig = movementConfig;
    }
}
