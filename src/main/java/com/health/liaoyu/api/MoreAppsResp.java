/*
 * Holds a list of app info entries that starts null and is returned unchanged.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.AppInfo;

import java.util.ArrayList;

public class MoreAppsResp implements ApiModel {
    private ArrayList<AppInfo> apps = null;

    public ArrayList<AppInfo> getApps() {
        return apps;
    }
}
