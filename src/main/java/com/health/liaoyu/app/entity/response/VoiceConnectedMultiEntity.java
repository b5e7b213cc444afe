/*
 * Empty serializable entity type that implements BaseEntity and declares no fields.
 */
package com.health.liaoyu.app.entity.response;

import com.health.liaoyu.app.entity.BaseEntity;

import java.io.Serializable;

public class VoiceConnectedMultiEntity implements BaseEntity, Serializable {

}
