/*
 * Serializable payload for URLAction: a URL and a type, where 1 selects the in-app browser and any
 * other value an external viewer.
 */
package com.health.liaoyu.push;

import java.io.Serializable;

public class UrlInfo implements Serializable {
	private static final long serialVersionUID = 1005308634516951984L;
	private int type;
	private String url;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
