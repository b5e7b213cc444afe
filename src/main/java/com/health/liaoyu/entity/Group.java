/*
 * Serializable type that declares no fields or methods.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class Group implements Serializable {
}
