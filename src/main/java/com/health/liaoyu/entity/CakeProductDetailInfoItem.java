/*
 * Empty Serializable type with no fields or methods of its own.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class CakeProductDetailInfoItem implements Serializable {
}
