/*
 * One selectable value of a property: id, text, image, a details list that starts empty, and a
 * checked flag. checked is the only field with a setter, so it is the only state a caller can
 * change after loading.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CakeValueEntity implements Serializable {
	private ArrayList<CakeValueDetail> details = new ArrayList<CakeValueDetail>();
	private boolean checked;
	private String image;
	/**
	 * valueId为该种属性的取值主键。
	 */
	private int valueId;
	private String valueText;
	public String getImage() {
		return image;
	}
	public int getValueId() {
		return valueId;
	}
	public String getValueText() {
		return valueText;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public ArrayList<CakeValueDetail> getDetails() {
		return details;
	}
	
}
