package com.health.liaoyu.api;

import java.io.Serializable;

/**
 * Marks a bean that BirthdayApi parses a response into.
 */
public interface ApiModel extends Serializable {
}
