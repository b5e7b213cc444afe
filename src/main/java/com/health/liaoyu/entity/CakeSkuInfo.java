/*
 * Describes a product's variants: a sku id and name, the selectable property lists, and a map of
 * CakeSkusItem entries keyed by string. None of these is initialised here, so props and skus may
 * be null.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CakeSkuInfo implements Serializable {
	private int skuId;
	private String name;
	private ArrayList<Cakeprops> props;
	private HashMap<String, CakeSkusItem> skus;

	public int getSkuId() {
		return skuId;
	}
	public HashMap<String, CakeSkusItem> getSkus() {
		return skus;
	}
	public ArrayList<Cakeprops> getProps() {
		return props;
	}
	public String getName() {
		return name;
	}
}
