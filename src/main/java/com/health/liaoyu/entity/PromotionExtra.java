/*
 * Serializable type with no fields or methods, so its instances carry no data.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class PromotionExtra implements Serializable {


}
