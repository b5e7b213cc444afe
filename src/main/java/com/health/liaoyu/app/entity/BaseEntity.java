package com.health.liaoyu.app.entity;

/**
 * Marker of the v1 response beans that LiaoyuApi parses from JSON.
 */
public interface BaseEntity {
}
