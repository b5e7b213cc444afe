/*
 * Serializable type with a fixed serial version id and no other members.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class ShopItemPrice implements Serializable {
	private static final long serialVersionUID = 1L;

}
