/*
 * Carries a version-update answer as read-only values: change notes, link fields, a version code
 * kept as text and two lists of strings.
 */
package com.health.liaoyu.api;

import java.util.ArrayList;

public class VersionUpdateResp implements ApiModel {

    private String changes;
    /**
     * Both lists start empty, and the getters return the lists themselves rather than copies, so a
     * caller's changes show up in this object.
     */
    private ArrayList<String> packages = new ArrayList<>();
    private String updateChanges;
    private ArrayList<String> updatePackages = new ArrayList<>();
    private String updateUrl;
    private String url;
    private String versionCode;

    public String getChanges() {
        return changes;
    }

    public ArrayList<String> getPackages() {
        return packages;
    }

    public String getUpdateChanges() {
        return updateChanges;
    }

    public ArrayList<String> getUpdatePackages() {
        return updatePackages;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionCode() {
        return versionCode;
    }
}
