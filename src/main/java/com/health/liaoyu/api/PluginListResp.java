/*
 * Holds a plugin list and a total count; the list starts null, so getPlugins returns null until
 * populated.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.Plugin;

import java.util.ArrayList;

public class PluginListResp implements ApiModel {
    private int total = 0;
    private ArrayList<Plugin> plugins = null;
    public PluginListResp() {
    }
    public ArrayList<Plugin> getPlugins() {
        return plugins;
    }
}
