/*
 * Records with the caller's format into the cache folder under a time cap. start() reports
 * onReady, sets up MediaRecorder and, once it runs, reports onStart. ticker then counts seconds
 * from one second in, warns during the last remindSeconds and calls stop() itself at maxSeconds.
 * stop() hands the listener the file (or null) and the seconds counted, then release() frees the
 * recorder. The listener is required, since the ticker and stop call it without a null check.
 */
package com.health.liaoyu.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Records the microphone into a file in the app's cache (name + extension, with the given audio
 * encoder and output format of MediaRecorder), up to a number of seconds: the listener hears each
 * second, a reminder when only the remind seconds are left, and the file with its length in
 * seconds when recording stops (or the time is up).
 */
public class VoiceRecorder2 {

    public interface RecordListener {
        void onReady();

        void onStart();

        void onTick(int second);

        void onRemind(int second);

        void onFinish(File output, int second);

        void onError(String message);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private RecordListener listener;
    private File output;
    /**
     * Defaults to 60 s. remindSeconds starts at 0, which turns reminders off.
     */
    private int maxSeconds = 60;
    private int remindSeconds;
    private int seconds;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            seconds++;
            listener.onTick(seconds);
            // With maxSeconds 60 and remindSeconds 10, onRemind fires at seconds 50 to 59 with 10
            // down to 1. At 60 there is no reminder, only stop.
            if (remindSeconds > 0 && maxSeconds - seconds <= remindSeconds && seconds < maxSeconds) {
                listener.onRemind(maxSeconds - seconds);
            }
            if (seconds >= maxSeconds) {
                // stop() removes the ticker and ends the take from inside its own run, so no
                // further tick is posted.
                stop();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public VoiceRecorder2(Context context) {
        // Keeps the application context, so a recorder held past a screen does not keep its
        // Activity.
        this.context = context.getApplicationContext();
    }

    public void setMaxSeconds(int maxSeconds) {
        this.maxSeconds = maxSeconds;
    }

    public void setRemindSeconds(int remindSeconds) {
        this.remindSeconds = remindSeconds;
    }

    public void start(String name, int audioEncoder, int outputFormat, String extension, RecordListener listener) {
        this.listener = listener;
        listener.onReady();
        // The same name and extension overwrite the earlier file in the cache.
        output = new File(context.getCacheDir(), name + extension);
        seconds = 0;
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(outputFormat);
            recorder.setAudioEncoder(audioEncoder);
            recorder.setOutputFile(output.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            release();
            // A missing exception message falls back to a fixed text, so onError never gets null.
            listener.onError(e.getMessage() == null ? "录音失败" : e.getMessage());
            return;
        }
        listener.onStart();
        handler.postDelayed(ticker, 1000);
    }

    public void stop() {
        handler.removeCallbacks(ticker);
        // A second call, or a call after the cap has ended the take, does nothing more, so
        // onFinish fires once per take.
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any sound was taken: the file holds nothing
            output = null;
        }
        // output stays null after a failed stop until the next start sets it again.
        release();
        listener.onFinish(output, seconds);
    }

    public void release() {
        handler.removeCallbacks(ticker);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
