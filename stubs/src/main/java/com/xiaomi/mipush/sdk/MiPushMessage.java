/** Stand-in for the Xiaomi push SDK (not served; no Xiaomi push service on this device): a pushed message. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
