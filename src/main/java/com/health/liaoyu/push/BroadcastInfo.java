/*
 * Serializable description of a broadcast: an action string and typed extras that buildIntent
 * copies into an Intent, plus component names and a send mode that BroadcastAction reads.
 */
package com.health.liaoyu.push;

import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BroadcastInfo implements Serializable {
	private static final long serialVersionUID = -7997914038638773470L;
	private String action;
	private HashMap<String, Object> extras;
	private String componentName;
	private String fallbackComponent;
	private int sendMode;
	
	public int getSendMode() {
		return sendMode;
	}
	public void setSendMode(int sendMode) {
		this.sendMode = sendMode;
	}
	public void setExtras(HashMap<String, Object> extras) {
		this.extras = extras;
	}

	public String getFallbackComponent() {
		return fallbackComponent;
	}
	public void setFallbackComponent(String fallbackComponent) {
		this.fallbackComponent = fallbackComponent;
	}
	public String getComponentName() {
		return componentName;
	}
	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}
	public void setAction(String action) {
		this.action = action;
	}
	
	/**
	 * Returns null when action is null or empty. The action is stored as an extra named action
	 * rather than set as the intent's action, so the caller's later setAction does not overwrite
	 * it. Only Integer, String and Long values are copied; values of any other type, such as
	 * Boolean, are skipped without error.
	 */
	public Intent buildIntent() {
		Intent intent = null;
		if(!TextUtils.isEmpty(action)) {
			intent = new Intent();
			intent.putExtra("action", action);
			if(extras != null) {
				for(Map.Entry<String, Object> entry : extras.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if(value instanceof Integer) {
						intent.putExtra(key, (Integer) value);
					}else if(value instanceof String) {
						intent.putExtra(key, (String)value);
					}else if(value instanceof Long) {
						intent.putExtra(key, (Long)value);
					}
				}
			}
		}
		return intent;
	}
}
