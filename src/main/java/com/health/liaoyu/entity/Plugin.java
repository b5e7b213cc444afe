/*
 * Holds one plugin entry: the package name and version code it describes, the prompts to show for
 * install and update, its name, and how and where it is downloaded. Only downloadMode can be
 * changed through a method.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

/**
 * A plugin app the server offers: its package, version, download link and prompts.
 */
public class Plugin implements Serializable {

	/**
	 * Java serialization checks this value when reading a Plugin back.
	 */
	private static final long serialVersionUID = 1774712382392965685L;

    private String packageName;
    private int versionCode;
    private String installMessage;
    private String updateMessage;
    private String name;
    private int downloadMode;
    private String downloadUrl;

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getInstallMessage() {
        return installMessage;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public String getName() {
        return name;
    }

    public int getDownloadMode() {
        return downloadMode;
    }

    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
