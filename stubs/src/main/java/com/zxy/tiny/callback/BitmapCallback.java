/** Stand-in for Tiny (com.zxy.tiny, not served): the compressed bitmap, or success false. */
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void callback(boolean success, Bitmap bitmap);
}
