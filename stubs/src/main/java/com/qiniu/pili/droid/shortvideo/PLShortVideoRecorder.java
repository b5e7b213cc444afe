/** Stand-in for the Qiniu PLDroid short-video SDK (not served; vendor jar and native libraries): the section recorder. The SDK's camera and encoder
 *  pipeline is not here, so preparing reports an error, no section can be begun and saving fails
 *  with "no sections". */
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class PLShortVideoRecorder {
    public static final int ERROR_SETUP_CAMERA_FAILED = 4;
    public static final int ERROR_NO_VIDEO_TRACK = 8;

    private final Handler main = new Handler(Looper.getMainLooper());
    private PLRecordStateListener stateListener;
    private double speed = 1.0;

    /**
     * The body is empty, so no focus callbacks ever arrive, whereas the SDK's recorder reports
     * manual and auto focus through this listener.
     */
    public void setFocusListener(PLFocusListener listener) {
    }

    public void setRecordStateListener(PLRecordStateListener listener) {
        this.stateListener = listener;
    }

    public void prepare(GLSurfaceView preview, PLCameraSetting camera, PLMicrophoneSetting microphone,
                        PLVideoEncodeSetting videoEncode, PLAudioEncodeSetting audioEncode,
                        PLFaceBeautySetting faceBeauty, PLRecordSetting record) {
        if (stateListener != null) main.post(() -> stateListener.onError(ERROR_SETUP_CAMERA_FAILED));
    }

    public void setRecordSpeed(double speed) {
        this.speed = speed;
    }

    public boolean beginSection() {
        return false;
    }

    public boolean endSection() {
        return false;
    }

    public boolean deleteLastSection() {
        return false;
    }

    public void concatSections(PLVideoSaveListener listener) {
        main.post(() -> listener.onSaveVideoFailed(ERROR_NO_VIDEO_TRACK));
    }

    /**
     * Does nothing here, whereas the SDK's recorder switches to the other camera.
     */
    public void switchCamera() {
    }

    public boolean setFlashEnabled(boolean enabled) {
        return false;
    }

    public void manualFocus(int focusBlockWidth, int focusBlockHeight, int x, int y) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        stateListener = null;
    }
}
