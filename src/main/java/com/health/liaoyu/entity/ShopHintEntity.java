/*
 * Four read-only hint strings, one for each type number from 1 to 4. A caller uses the getter that
 * matches its type, and each hint is null when not filled.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ShopHintEntity implements Serializable {

    private String hintForType1;
    private String hintForType2;
    private String hintForType3;
    private String hintForType4;

    public String getHintForType1() {
        return hintForType1;
    }

    public String getHintForType2() {
        return hintForType2;
    }

    public String getHintForType3() {
        return hintForType3;
    }

    public String getHintForType4() {
        return hintForType4;
    }
}
