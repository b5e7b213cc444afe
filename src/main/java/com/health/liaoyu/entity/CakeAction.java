/*
 * Read-only action record: a type string, a long timestamp and a URL, with getters only.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class CakeAction implements Serializable {

	private String type;
	private long timestamp;
	private String actionUrl;
	
	public String getType() {
		return type;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public String getActionUrl() {
		return actionUrl;
	}
}
