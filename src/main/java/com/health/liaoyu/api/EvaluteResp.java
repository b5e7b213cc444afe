/*
 * Holds a single evaluated flag, which is false unless set.
 */
package com.health.liaoyu.api;

public class EvaluteResp implements ApiModel {
    private boolean evaluated;

    public boolean isEvaluated() {
        return evaluated;
    }
}
