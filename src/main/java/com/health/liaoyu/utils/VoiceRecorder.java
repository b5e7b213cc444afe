/*
 * Keeps one shared recorder-and-player pair on a main-thread Handler. startRecording makes a
 * timestamped .m4a in the folder, recordTicker counts whole seconds into tick, and stopRecording
 * or complete end the take. play and togglePause drive one MediaPlayer, with playTicker reporting
 * the position every 200 ms. path and tick outlive a stop so the take can still be finished or
 * replayed, and only reset or release clears them. Both callbacks may be null, and every call
 * checks them first.
 */
package com.health.liaoyu.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Records one voice answer into a directory (AAC in an .m4a file) and plays it back. Times go to
 * the callbacks in seconds, with their "mm:ss" text. stopRecording() ends the take and keeps it
 * for playback; complete() ends it (if still running) and hands it on through onFinish.
 */
public class VoiceRecorder {

    public interface RecordCallback {
        void onProgress(long tick, String text);

        void onStarted(boolean success);

        void onStopped(String duration, String path);

        void onFinish(long tick, String text, String path);

        void onCancelled(int errorCode);
    }

    public interface PlayCallback {
        void onDuration(long tick, String text);

        void onPosition(long position, String text);

        void onPaused();

        void onPlaying();

        void onCompleted();
    }

    /**
     * Made lazily by getInstance, which ignores its context, so the shared instance holds no
     * Activity.
     */
    private static VoiceRecorder instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private MediaPlayer player;
    private RecordCallback recordCallback;
    private PlayCallback playCallback;
    private String path;
    private long tick;

    /**
     * Rises by one each second after start, so tick is seconds recorded; the first report comes
     * one second in, e.g. 3 → "00:03".
     */
    private final Runnable recordTicker = new Runnable() {
        @Override
        public void run() {
            tick++;
            if (recordCallback != null) {
                recordCallback.onProgress(tick, format(tick));
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Reports whole seconds five times a second, so the shown time changes promptly. It stops
     * rescheduling itself once playback pauses or ends.
     */
    private final Runnable playTicker = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                long position = player.getCurrentPosition() / 1000;
                if (playCallback != null) {
                    playCallback.onPosition(position, format(position));
                }
                handler.postDelayed(this, 200);
            }
        }
    };

    public static synchronized VoiceRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceRecorder();
        }
        return instance;
    }

    public void setRecordCallback(RecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    public void setPlayCallback(PlayCallback playCallback) {
        this.playCallback = playCallback;
    }

    public void startRecording(String dir) throws IOException {
        File folder = new File(dir);
        // If the folder is missing and cannot be made, the call throws before any recorder exists
        // or any callback runs.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Each take is named by the current millisecond, so earlier takes stay on disk.
        path = new File(folder, "voice_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        tick = 0;
        boolean success = true;
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            // The first tick comes one second after start, so tick counts completed seconds.
            handler.postDelayed(recordTicker, 1000);
        } catch (IOException | RuntimeException e) {
            success = false;
            releaseRecorder();
        }
        if (recordCallback != null) {
            recordCallback.onStarted(success);
        }
    }

    /**
     * Does nothing unless a take is running, so a second call sends no second onStopped.
     */
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        // Stops the ticker and the recorder. tick keeps its last value, so onStopped gets the
        // take's length, e.g. 42 → "00:42".
        releaseRecorder();
        if (recordCallback != null) {
            recordCallback.onStopped(format(tick), path);
        }
    }

    /**
     * Also works on a take that was already stopped: stopRecording then does nothing, and onFinish
     * still fires while path is set. After reset, path is null and nothing is sent.
     */
    public void complete() {
        stopRecording();
        if (recordCallback != null && path != null) {
            recordCallback.onFinish(tick, format(tick), path);
        }
    }

    public void reset() {
        releaseRecorder();
        releasePlayer();
        path = null;
        tick = 0;
    }

    public void play(String path) {
        // Only one player exists at a time, so an earlier playback and its ticker are dropped
        // first.
        releasePlayer();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            releasePlayer();
            return;
        }
        // Duration in whole seconds, e.g. 65400 ms → 65 → "01:05".
        long duration = player.getDuration() / 1000;
        if (playCallback != null) {
            playCallback.onDuration(duration, format(duration));
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(playTicker);
                // The player is freed when playback ends, so togglePause does nothing afterwards
                // until play is called again.
                releasePlayer();
                if (playCallback != null) {
                    playCallback.onCompleted();
                }
            }
        });
        player.start();
        if (playCallback != null) {
            playCallback.onPlaying();
        }
        handler.post(playTicker);
    }

    /**
     * Pauses while playing, otherwise resumes from the paused position and restarts the position
     * reports.
     */
    public void togglePause() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(playTicker);
            if (playCallback != null) {
                playCallback.onPaused();
            }
        } else {
            player.start();
            handler.post(playTicker);
            if (playCallback != null) {
                playCallback.onPlaying();
            }
        }
    }

    /**
     * Like reset, but also drops both callbacks. The shared instance stays usable once new
     * callbacks are set.
     */
    public void release() {
        reset();
        recordCallback = null;
        playCallback = null;
    }

    private void releaseRecorder() {
        handler.removeCallbacks(recordTicker);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // stop() throws when nothing was recorded yet
            }
            // Runs whether or not stop threw, so the native recorder is always freed.
            recorder.release();
            recorder = null;
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(playTicker);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Minutes are not capped at 59: 3725 s gives "62:05". The default locale picks the digits.
     */
    private static String format(long seconds) {
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
