package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the NetEase NIM IM SDK (not served): plays a voice file or url on the platform MediaPlayer. */
public class AudioPlayer {
    private static final long PROGRESS_INTERVAL = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && listener != null) {
                listener.onPlaying(player.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };
    private MediaPlayer player;
    private String dataSource;
    private OnPlayListener listener;
    private boolean prepared;
    private int seekOnPrepared;

    public AudioPlayer(Context context) {
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    public void start(int audioStreamType) {
        release();
        seekOnPrepared = 0;
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setAudioStreamType(audioStreamType);
            mp.setDataSource(dataSource);
            mp.setOnPreparedListener(p -> {
                prepared = true;
                if (seekOnPrepared > 0) {
                    p.seekTo(seekOnPrepared);
                }
                if (listener != null) {
                    listener.onPrepared();
                }
                p.start();
                handler.post(progress);
            });
            mp.setOnCompletionListener(p -> {
                release();
                if (listener != null) {
                    listener.onCompletion();
                }
            });
            mp.setOnErrorListener((p, what, extra) -> {
                fail("error " + what + "/" + extra);
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            fail(String.valueOf(e.getMessage()));
        }
    }

    /** Stops a clip that is playing; the listener hears onInterrupt. */
    public void stop() {
        if (player != null) {
            release();
            if (listener != null) {
                listener.onInterrupt();
            }
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public long getCurrentPosition() {
        return player == null || !prepared ? 0 : player.getCurrentPosition();
    }

    /** Before the clip is ready the position is kept and taken up once it is. */
    public void seekTo(int position) {
        if (player != null && prepared) {
            player.seekTo(position);
        } else {
            seekOnPrepared = position;
        }
    }

    private void fail(String error) {
        release();
        if (listener != null) {
            listener.onError(error);
        }
    }

    private void release() {
        handler.removeCallbacks(progress);
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
