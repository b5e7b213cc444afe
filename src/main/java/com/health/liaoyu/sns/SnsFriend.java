/*
 * A serializable type with no fields or methods, so its instances carry no data.
 */
package com.health.liaoyu.sns;

import java.io.Serializable;

public class SnsFriend implements Serializable {


}
