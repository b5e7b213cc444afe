/*
 * Declares no members; it is a serializable ApiModel marker type.
 */
package com.health.liaoyu.api;

import java.io.Serializable;

public class LuckyForecastInfo implements ApiModel, Serializable {
}
