/*
 * A named property with an id and its list of values. The package-private values list is not
 * initialised, so getValues can return null.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Cakeprops implements Serializable {
	private int propId;
	private String propName;
	
	ArrayList<CakeValueEntity> values;
	
	public int getPropId() {
		return propId;
	}
	public String getPropName() {
		return propName;
	}
	public ArrayList<CakeValueEntity> getValues() {
		return values;
	}
	
}
