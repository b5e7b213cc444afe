/*
 * Wraps a native pointer and environment handle, installs an HTTP-request tracker callback, and
 * defines the scene codes that tag HavHttpRequest objects.
 */
package com.netease.nim.highavailable;

public class HighAvailableTracker {
    public static final int REQUEST_SCENE_UNKNOWN = 0;
    public static final int REQUEST_SCENE_IM_LBS = 1;
    public static final int REQUEST_SCENE_CHATROOM_LBS = 2;
    public static final int REQUEST_SCENE_NOS_LBS = 3;
    public static final int REQUEST_SCENE_AB_TEST = 4;
    public static final int REQUEST_SCENE_CUSTOM = 5;
    private final long nativePtr;
    private final int environmentHandle;
    @SuppressWarnings("unused")
    protected HighAvailableTracker(long ptr, int environmentHandle) {
        nativePtr = ptr;
        this.environmentHandle = environmentHandle;
    }

    public int getEnvironmentHandle() {
        return environmentHandle;
    }

    public long getNativePtr() {
        return nativePtr;
    }

    public void setHavHttpRequestTracker(HighAvailableTrackerCallback trackerCallback) {
        // A zero pointer or handle makes the call a silent no-op; otherwise the callback goes to a
        // static HighAvailableObject method that receives no instance handle.
        if (nativePtr == 0 || environmentHandle == 0) {
            return;
        }
        HighAvailableObject.nativeSetHavHttpRequestTracker(trackerCallback);
    }

}
