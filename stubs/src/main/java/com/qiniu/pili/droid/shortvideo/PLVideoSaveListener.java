/** Stand-in for the Qiniu PLDroid short-video SDK (not served; vendor jar and native libraries): the outcome of joining the recorded sections. */
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String filePath);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
