/*
 * Response carrying a list of reminder events and a message.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class RemindResp implements ApiModel, Serializable {
	ArrayList<RemindEvent> events = new ArrayList<>();
	String message;

	/**
	 * Replaces the default empty list with the given one as is, so a null argument leaves events
	 * null.
	 */
	public RemindResp(ArrayList<RemindEvent> events, String message) {
		this.events = events;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<RemindEvent> getEvents() {
		return events;
	}
}
