/*
 * Voice connection response holding a list of Config entries, a message and the remaining time
 * kept as a string; only the configs list has a setter.
 */
package com.health.liaoyu.entity;

import java.util.ArrayList;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

public class VoiceConnectedEntity implements ApiModel, Serializable {
    
	/**
	 * Config declares no fields; as a static nested class it holds no reference to the outer
	 * response.
	 */
	public static class Config implements ApiModel, Serializable {
	}
    
    

    private ArrayList<Config> configs;
    private String message;
    private String remainingTime;

    public ArrayList<Config> getConfigs() {
        return configs;
    }
    public String getMessage() {
        return message;
    }
    public String getRemainingTime() {
        return remainingTime;
    }
    public void setConfigs(ArrayList<Config> configs) {
        this.configs = configs;
    }
}
