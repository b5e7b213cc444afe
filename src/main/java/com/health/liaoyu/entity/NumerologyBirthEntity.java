/*
 * Serializable holder exposing one birth-info string read-only; it has no setter.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class NumerologyBirthEntity implements Serializable {
    private String birthInfo;

    public String getBirthInfo() {
        return birthInfo;
    }
}
