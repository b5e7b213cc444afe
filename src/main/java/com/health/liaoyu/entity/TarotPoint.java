package com.health.liaoyu.entity;

import java.io.Serializable;

public class TarotPoint implements Serializable {

    public String angle;
    public String x;
    public String y;
}
