/** Stand-in for the KF5 customer-service SDK's chat presenter (com.kf5.sdk, not served): keeps the
 *  user's custom fields (name/value pairs) that the chat hands to the agent once it connects. */
package com.kf5.sdk.im.mvp.presenter;

import org.json.JSONArray;

public class IMPresenter {
    private JSONArray metadata = new JSONArray();

    /** Each entry is a JSONObject holding "name" and "value". */
    public void setMetadata(JSONArray metadata) {
        this.metadata = metadata;
    }
}
