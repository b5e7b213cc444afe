/** Stand-in for the Honor push SDK (not served; no Honor push service on this device): result of a push call. */
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
