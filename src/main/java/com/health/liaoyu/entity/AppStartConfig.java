/*
 * Serializable holder of a single defaultName string, readable only through its getter.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class AppStartConfig implements Serializable {
    private String defaultName;

    public String getDefaultName() {
        return defaultName;
    }

}
