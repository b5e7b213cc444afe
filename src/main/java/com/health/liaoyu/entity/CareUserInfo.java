/*
 * Holds a careEnabled flag that starts true; no accessor exposes it.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class CareUserInfo implements Serializable {
	private boolean careEnabled = true;
}
