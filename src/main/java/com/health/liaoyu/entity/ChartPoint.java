/*
 * One chart point: a label, a float value with its display text, and an x label. x and y are
 * public fields that callers can set directly; y has no getter.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ChartPoint implements Serializable {

    private String label;
    private float value;
    private String valueText;
    public int x;
    private String xLabel;
    public int y;

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }

    public String getValueText() {
        return valueText;
    }

    public int getX() {
        return x;
    }

    public String getXLabel() {
        return xLabel;
    }
}
