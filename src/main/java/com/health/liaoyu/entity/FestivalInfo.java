package com.health.liaoyu.entity;

import java.io.Serializable;

/**
 * 节日信息
 */
public class FestivalInfo implements Serializable {
}
