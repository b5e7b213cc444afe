/** Stand-in for XXPermissions (com.hjq.permissions, not served): the answer to a request. */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** Some (allGranted false) or all of the asked permissions were granted. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** Some permissions were refused; doNotAskAgain when the system no longer asks. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
