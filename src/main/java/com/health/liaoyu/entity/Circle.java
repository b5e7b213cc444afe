/*
 * Holds a logo URL that Gson maps from the JSON key logo_url.
 */
package com.health.liaoyu.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Circle implements Serializable {
	@SerializedName("logo_url")
	private String logoUrl;
}
