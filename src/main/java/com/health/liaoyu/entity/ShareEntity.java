package com.health.liaoyu.entity;

import java.io.Serializable;

/**
 * Has no fields and declares no serialVersionUID.
 */
public class ShareEntity implements Serializable {
}
