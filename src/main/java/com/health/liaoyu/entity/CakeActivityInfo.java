/*
 * Wraps a list of ActivityInfo that starts empty; no accessor exposes it.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CakeActivityInfo implements Serializable {
	private ArrayList<ActivityInfo> activities = new ArrayList<ActivityInfo>();
}
