package com.health.liaoyu.entity;

import java.io.Serializable;

public class ChartPoint implements Serializable {

    private String label;
    private double value;
    private String valueText;
    public float x;
    private String xLabel;
    public float y;

    public String getLabel() {
        return label;
    }

    public double getValue() {
        return value;
    }

    public String getValueText() {
        return valueText;
    }

    public float getX() {
        return x;
    }

    public String getXLabel() {
        return xLabel;
    }
}
