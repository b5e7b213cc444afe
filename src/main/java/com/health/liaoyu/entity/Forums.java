/*
 * Serializable type whose only member is a fixed serialization id.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class Forums implements Serializable {
    private static final long serialVersionUID = -905011063069952738L;
}
