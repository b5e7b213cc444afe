/** Stand-in for zlw's recorderlib (not served): records the microphone to a file with the
 *  platform MediaRecorder. The library's MP3 encoder (LAME) is native code that is not here, so a
 *  recording is AAC in an MPEG-4 file (.m4a) whatever format is chosen. States go IDLE, RECORDING,
 *  PAUSE, STOP, FINISH; listeners are called on the main thread. */
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Application application;
    private boolean showLog;
    private RecordConfig.RecordFormat format = RecordConfig.RecordFormat.MP3;
    private String recordDir;
    private RecordStateListener stateListener;
    private RecordResultListener resultListener;
    private MediaRecorder recorder;
    private File file;
    private RecordHelper.RecordState state = RecordHelper.RecordState.IDLE;

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean showLog) {
        this.application = application;
        this.showLog = showLog;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        this.format = format;
    }

    public void changeRecordDir(String dir) {
        this.recordDir = dir;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        this.stateListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        this.resultListener = listener;
    }

    public synchronized RecordHelper.RecordState getState() {
        return state;
    }

    private void setState(RecordHelper.RecordState newState) {
        state = newState;
        if (showLog) Log.d("RecordManager", "state " + newState);
        RecordStateListener l = stateListener;
        if (l != null) main.post(() -> l.onStateChange(newState));
    }

    private void fail(String error) {
        release();
        setState(RecordHelper.RecordState.IDLE);
        RecordStateListener l = stateListener;
        if (l != null) main.post(() -> l.onError(error));
    }

    public synchronized void start() {
        if (state != RecordHelper.RecordState.IDLE && state != RecordHelper.RecordState.FINISH) return;
        if (application == null) {
            fail("RecordManager.init has not been called");
            return;
        }
        // Without changeRecordDir, recordings go to a Record folder in the app's cache directory;
        // the library's default is a Record folder at the root of external storage.
        File dir = recordDir != null ? new File(recordDir) : new File(application.getCacheDir(), "Record");
        if (!dir.exists() && !dir.mkdirs()) {
            fail("cannot create " + dir);
            return;
        }
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        file = new File(dir, name + ".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(16000);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            setState(RecordHelper.RecordState.RECORDING);
        } catch (IOException | RuntimeException e) {
            fail("cannot record: " + e.getMessage());
        }
    }

    public synchronized void pause() {
        if (state != RecordHelper.RecordState.RECORDING) return;
        // Pausing relies on MediaRecorder.pause and resume, which the platform offers only from
        // API level 24; the library itself pauses by halting its own AudioRecord reading.
        recorder.pause();
        setState(RecordHelper.RecordState.PAUSE);
    }

    public synchronized void resume() {
        if (state != RecordHelper.RecordState.PAUSE) return;
        recorder.resume();
        setState(RecordHelper.RecordState.RECORDING);
    }

    public synchronized void stop() {
        if (state != RecordHelper.RecordState.RECORDING && state != RecordHelper.RecordState.PAUSE) return;
        setState(RecordHelper.RecordState.STOP);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop right after start: nothing was recorded
            fail("recording too short");
            return;
        }
        release();
        setState(RecordHelper.RecordState.FINISH);
        File result = file;
        RecordResultListener l = resultListener;
        if (l != null) main.post(() -> l.onResult(result));
        setState(RecordHelper.RecordState.IDLE);
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
