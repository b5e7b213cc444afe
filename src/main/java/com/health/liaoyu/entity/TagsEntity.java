/*
 * Tag group with a name, description, colour and a list of tag strings, each readable and
 * replaceable through getters and setters.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;
import java.util.List;

public class TagsEntity implements ApiModel {

	private String name, desc, color;
	/**
	 * tags starts as an empty list, but setTags stores whatever reference it is given, null
	 * included.
	 */
	private List<String> tags = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}
}
