package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

/**
 * Only contains the empty nested static Config type.
 */
public class VoiceConnectedEntity implements ApiModel, Serializable {
    
	public static class Config implements ApiModel, Serializable {
	}
    
    
}
