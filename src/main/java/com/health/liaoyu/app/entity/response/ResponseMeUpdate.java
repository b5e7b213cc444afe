/*
 * Holds an update answer: an Alert, a MeInfo, a message string and a status int, each stored and
 * returned unchanged.
 */
package com.health.liaoyu.app.entity.response;

import com.google.gson.annotations.SerializedName;
import com.health.liaoyu.entity.Notice.MeInfo;

public class ResponseMeUpdate {
    private Alert alert;
    /**
     * Gson's SerializedName pins the JSON key of this field to "me", so renaming the field in Java
     * leaves the key the same.
     */
    @SerializedName("me")
    private MeInfo me;
    private String msg;
    /**
     * status is a plain int; nothing here maps it to meanings or checks its range.
     */
    private int status;

    public Alert getAlert() {
        return alert;
    }

    public MeInfo getMe() {
        return me;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setAlert(Alert alert) {
        this.alert = alert;
    }

    public void setMe(MeInfo me) {
        this.me = me;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
