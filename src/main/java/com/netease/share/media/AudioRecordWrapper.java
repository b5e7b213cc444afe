/*
 * Wraps an AudioRecord so that starting and stopping run in order on a dedicated handler thread.
 * Codec, max time and the sample-rate cap are held here and applied to a new AudioRecord on each
 * startRecording call. The wrapper listens to that recorder itself and forwards only events whose
 * session matches the latest recorder. stopRecording uses the record created by startRecording, so
 * start must come first.
 */
package com.netease.share.media;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;

public class AudioRecordWrapper implements OnInfoListener {

    private HandlerThread thread;
    private Handler handler;
    private String path;
    private int codec;
    private int maxTime;
    private int maxSampleRateInHz;
    private OnInfoListener listener;
    private int session;
    private Context context;

    private AudioRecord record;

    public AudioRecordWrapper(Context context, String path)
            throws NullPointerException {
        // Defaults to codec 1 and a maxTime of Integer.MAX_VALUE.
        this(context, path, 1, Integer.MAX_VALUE);
    }

    public AudioRecordWrapper(Context context, String path, int maxTime)
            throws NullPointerException {
        this(context, path, 1, maxTime);
    }

    public AudioRecordWrapper(Context context, String path, int codec,
            int maxTime) throws NullPointerException {

        this.path = path;
        this.codec = codec;
        this.maxTime = maxTime;

        // The thread runs until finalize quits it, and every start and stop task is queued on its
        // looper.
        thread = new HandlerThread("record");
        thread.start();
        handler = new Handler(thread.getLooper());

        this.maxSampleRateInHz = 44100;

        this.context = context;
    }

    public int duration() {
        // Returns 0 until startRecording has created a recorder.
        return null == record ? 0 : record.duration();
    }

    @Override
    protected void finalize() throws Throwable {
        thread.quit();
        super.finalize();
    }

    public int getMaxAmplitude() {
        return null == record ? 0 : record.getMaxAmplitude();
    }

    @Override
    public void onInfo(int session, int what, int extra) {

        // Drops events from an earlier recorder, whose session differs from the one stored by the
        // latest startRecording.
        if (this.session != session) {
            return;
        }

        if (null != listener) {
            listener.onInfo(session, what, extra);
        }
    }

    public void setAudioCodec(int codec) throws IllegalArgumentException {

        // Only codecs 1 and 2 pass this check; the constructors do not apply it.
        if (codec < 1 || codec > 2) {
            throw new IllegalArgumentException("Invalid audio codec.");
        }

        this.codec = codec;
    }

    public void setMaxSampleRateInHz(int maxSampleRateInHz) {
        this.maxSampleRateInHz = maxSampleRateInHz;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.listener = listener;
    }

    public synchronized void startRecording() throws IllegalStateException,
            IOException, UnsatisfiedLinkError {

        // Settings changed after this call do not reach this recorder until the next start.
        record = new AudioRecord(context, path, codec, maxTime);
        record.setOnInfoListener(this);
        record.setMaxSampleRateInHz(maxSampleRateInHz);

        // The session is stored before the task is posted, so events arriving during startup can
        // already be matched.
        this.session = record.getSessionId();

        handler.post(new Runnable() {

            @Override
            public void run() {

                boolean started = true;
                try {
                    // If this throws, the recorder is stopped and the failure code is reported
                    // instead.
                    started = record.startRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                    record.stopRecording();
                    started = false;
                }

                // 3 reports recording started, 2 reports a failure
                if (null != listener) {
                    if (started) {
                        listener.onInfo(session, 3, 0);
                    } else {
                        listener.onInfo(session, 2, 0);
                    }
                }
            }

        });
    }

    public synchronized void stopRecording() {

        handler.post(new Runnable() {

            @Override
            public void run() {

                try {
                    // Runs after any pending start task on the same looper.
                    record.stopRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

}
