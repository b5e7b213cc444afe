/*
 * Plain shipping record with a name, a fee and an address, each with a getter and a setter that
 * applies no checks to the value; the fee is a double.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

public class ShippingInfo implements ApiModel, Serializable {
	private String name;
	private double fee;
	private String address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
