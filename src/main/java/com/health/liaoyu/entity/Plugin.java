package com.health.liaoyu.entity;

import java.io.Serializable;

/**
 * Carries only a serial version and has no fields of its own.
 */
public class Plugin implements Serializable {

	private static final long serialVersionUID = 1774712382392965685L;

}
