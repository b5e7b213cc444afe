/*
 * Serializable holder for one client action: an int type plus a name string and a value string.
 * Each field is read and written only through its own getter and setter, with no checks, so null
 * strings pass through unchanged.
 */
package com.health.liaoyu.sns.bean;

import java.io.Serializable;

public class ClientAction implements Serializable {
    private int actionType;
    private String actionName;
    private String actionValue;

    public int getActionType() {
        return this.actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionName() {
        return this.actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionValue() {
        return this.actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }
}
