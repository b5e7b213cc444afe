/** Stand-in for the vivo push SDK (not served; no vivo push service on this device): answer to a registration id query. */
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String regId);

    void onFail(Object error);
}
