/*
 * Wraps one MediaPlayer and a main-thread Handler. prepare() must come before start(), and each
 * prepare releases the earlier player first. While playing, ticker reposts itself every second to
 * report progress; pause, stop, release and completion all remove it, so no tick outlives
 * playback.
 */
package com.health.liaoyu.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays one recorded voice file for the legacy screens, telling its listener when it starts,
 * pauses, ends or fails, and each second where it is (seconds played, length in ms).
 */
public class VoicePlayer {

    public interface PlayListener {
        void onStart();

        void onPause();

        void onError(String message);

        void onComplete();

        void onProgress(int position, int duration);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private PlayListener listener;

    /**
     * Stops rescheduling itself once the player is gone or not playing. Position is whole seconds
     * (4500 ms → 4), while duration stays in ms.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                if (listener != null) {
                    listener.onProgress(player.getCurrentPosition() / 1000, player.getDuration());
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void prepare(String path, PlayListener listener) {
        this.listener = listener;
        // Frees any earlier player and its pending tick before the new player is made.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (Exception e) {
            // On a bad path or a failed prepare the player is dropped, so a later start() returns
            // at once.
            release();
            listener.onError(e.getMessage());
            return;
        }
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(ticker);
            if (this.listener != null) {
                this.listener.onComplete();
            }
        });
    }

    public void start() {
        if (player == null) {
            return;
        }
        player.start();
        if (listener != null) {
            listener.onStart();
        }
        // post, not postDelayed, so the first progress report goes out at once and then once a
        // second.
        handler.post(ticker);
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(ticker);
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    public void stop() {
        // The player object is kept; only release() frees it.
        handler.removeCallbacks(ticker);
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    public void release() {
        handler.removeCallbacks(ticker);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
