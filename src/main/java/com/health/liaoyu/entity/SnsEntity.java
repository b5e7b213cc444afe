package com.health.liaoyu.entity;

import java.io.Serializable;

/**
 * Plain holder whose fields all start null or zero until set; it declares no serialVersionUID, so
 * the default one is used.
 */
public class SnsEntity implements Serializable {

	String link;
	String title;
	int count;
	String imageUrl;
	String description;

	public String getLink() {
		return link;
	}

	public String getTitle() {
		return title;
	}

	public int getCount() {
		return count;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
