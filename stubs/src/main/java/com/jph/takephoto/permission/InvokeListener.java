/** Stand-in for TakePhoto (com.jph.takephoto, not served): asked before each TakePhoto call whether it may run now. */
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
