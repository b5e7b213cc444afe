/*
 * A master recommendation: a services list typed as Object, starting empty, and a movement config
 * that has a setter but no getter.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MasterRecommendBean implements Serializable {

    private MovementConfigEntity movementConfig;
    private ArrayList<Object> services = new ArrayList<>();

    public void setMovementConfig(MovementConfigEntity movementConfig) {
        this.movementConfig = movementConfig;
    }

    public ArrayList<Object> getServices() {
        return services;
    }
}
