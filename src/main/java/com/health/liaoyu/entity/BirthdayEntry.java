/*
 * Empty Serializable type with no fields or methods declared here.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class BirthdayEntry implements Serializable {


}
