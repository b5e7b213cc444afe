/*
 * Holds a map from string keys to Integer effects, starting empty.
 */
package com.health.liaoyu.api;

import java.util.HashMap;

public class NumerologyEffectResp implements ApiModel {
    private HashMap<String, Integer> effects = new HashMap<>();

    public HashMap<String, Integer> getEffects() {
        return effects;
    }
}
