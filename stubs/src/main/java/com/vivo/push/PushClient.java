/** Stand-in for the vivo push SDK (not served; no vivo push service on this device): reports that push is not supported here and never hands out a registration id. */
package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.listener.IPushQueryActionListener;

public class PushClient {
    /** vivo's "system does not support push" state. */
    public static final int STATE_NOT_SUPPORTED = 101;
    private static PushClient instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private PushConfig config;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient();
        return instance;
    }

    public void initialize(PushConfig config) {
        this.config = config;
    }

    /**
     * Always false in this stub, whatever the device, while the vivo SDK answers from the device's
     * push support.
     */
    public boolean isSupport() {
        return false;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) main.post(() -> listener.onStateChanged(STATE_NOT_SUPPORTED));
    }

    public void getRegId(IPushQueryActionListener listener) {
        if (listener != null) main.post(() -> listener.onFail(STATE_NOT_SUPPORTED));
    }
}
