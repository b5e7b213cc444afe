/*
 * Has no fields of its own; its static nested ChatMarkItem carries one read-only key and value
 * string pair.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

public class ChatMarkEntity implements ApiModel,Serializable{
	public static class ChatMarkItem {
		private String key;
		private String value;
		
		public String getKey() {
			return key;
		}
		public String getValue() {
			return value;
		}
		
	}
}
