/** Stand-in for the Agora RTC SDK (not usable here: the 3.x and 4.x artifacts clash). One engine
 *  for both the 3.x names (io.agora.rtc) and the 4.x names (io.agora.rtc2.RtcEngine extends this).
 *  No media flows: joining and leaving a channel, role changes and audio mixing keep their state
 *  here and report to the event handler on the main thread, as the SDK does, and so do another
 *  device's user joining and leaving the channel (remoteUserJoined, remoteUserLeft). One engine
 *  exists at a time; destroy() ends it. */
package io.agora.rtc;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.File;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {
    private static RtcEngine current;

    protected final Handler main = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler handler;
    private boolean destroyed;
    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean localAudioMuted;
    private boolean speakerphone;
    private boolean videoEnabled;
    private int recordingVolume = 100;
    private int playbackVolume = 100;

    // audio mixing
    private String mixingPath;
    private int mixingState = Constants.AUDIO_MIXING_STATE_STOPPED;
    private int mixingDuration;
    private int mixingCycles;
    private long mixingStartedAt;
    private int mixingPausedAt;
    private final Runnable mixingEnd = this::onMixingTrackEnd;

    protected RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        checkAppId(appId);
        if (current != null) current.release();
        current = new RtcEngine(context, appId, handler);
        return current;
    }

    protected static void checkAppId(String appId) throws Exception {
        if (appId == null || appId.trim().isEmpty()) throw new Exception("invalid appId");
    }

    protected static synchronized void setCurrent(RtcEngine engine) {
        if (current != null) current.release();
        current = engine;
    }

    public static synchronized void destroy() {
        if (current != null) {
            current.release();
            current = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private void release() {
        destroyed = true;
        main.removeCallbacks(mixingEnd);
        channel = null;
        mixingState = Constants.AUDIO_MIXING_STATE_STOPPED;
    }

    private void emit(Runnable event) {
        main.post(() -> {
            if (!destroyed && handler != null) event.run();
        });
    }

    // --- channel ---

    public int setChannelProfile(int profile) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        if (channel != null) return -Constants.ERR_REFUSED;
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        int old = clientRole;
        clientRole = role;
        if (channel != null && old != role) emit(() -> handler.onClientRoleChanged(old, role));
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        if (channelName == null || channelName.isEmpty()) return -Constants.ERR_INVALID_ARGUMENT;
        // A second join while already in a channel gives -ERR_REFUSED here; the SDK rejects it
        // with its own join-rejected error code.
        if (channel != null) return -Constants.ERR_REFUSED;
        channel = channelName;
        // With uid 0 the uid comes from the uptime clock, masked to stay non-negative, where the
        // SDK assigns one itself; for example an uptime of 5000 ms gives uid 5000.
        uid = optionalUid != 0 ? optionalUid : (int) (SystemClock.uptimeMillis() & 0x7fffffff);
        joinedAt = SystemClock.elapsedRealtime();
        final String joined = channel;
        final int me = uid;
        emit(() -> {
            // Only the CONNECTED state is reported; the SDK first reports CONNECTING as the join
            // starts.
            handler.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, Constants.CONNECTION_CHANGED_JOIN_SUCCESS);
            handler.onJoinChannelSuccess(joined, me, (int) (SystemClock.elapsedRealtime() - joinedAt));
        });
        return 0;
    }

    public int leaveChannel() {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        if (channel == null) return 0;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        // users is always 1, even after remoteUserJoined; the SDK counts the users actually in the
        // channel.
        stats.users = 1;
        channel = null;
        if (mixingState != Constants.AUDIO_MIXING_STATE_STOPPED) stopAudioMixing();
        emit(() -> {
            handler.onLeaveChannel(stats);
            handler.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED, Constants.CONNECTION_CHANGED_LEAVE_CHANNEL);
        });
        return 0;
    }

    /** Another device's user joins a channel: the engine in that channel hears onUserJoined, as the SDK reports it. */
    public static synchronized void remoteUserJoined(String channelName, int remoteUid) {
        RtcEngine e = current;
        if (e == null || e.destroyed || !channelName.equals(e.channel)) return;
        final int elapsed = (int) (SystemClock.elapsedRealtime() - e.joinedAt);
        e.emit(() -> e.handler.onUserJoined(remoteUid, elapsed));
    }

    /** That user leaves the channel: the engine in it hears onUserOffline (the user quit). */
    public static synchronized void remoteUserLeft(String channelName, int remoteUid) {
        RtcEngine e = current;
        if (e == null || e.destroyed || !channelName.equals(e.channel)) return;
        e.emit(() -> e.handler.onUserOffline(remoteUid, Constants.USER_OFFLINE_QUIT));
    }

    // --- audio ---

    public int muteLocalAudioStream(boolean muted) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        localAudioMuted = muted;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        if (speakerphone != enabled) {
            speakerphone = enabled;
            final int route = enabled ? Constants.AUDIO_ROUTE_SPEAKERPHONE : Constants.AUDIO_ROUTE_EARPIECE;
            emit(() -> handler.onAudioRouteChanged(route));
        }
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        speakerphone = defaultToSpeaker;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        // Nothing is scheduled, so onAudioVolumeIndication never fires; the SDK reports speaker
        // volumes every interval milliseconds once interval is above 0.
        return destroyed ? -Constants.ERR_NOT_INITIALIZED : 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        if (volume < 0 || volume > 400) return -Constants.ERR_INVALID_ARGUMENT;
        recordingVolume = volume;
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) return -Constants.ERR_INVALID_ARGUMENT;
        playbackVolume = volume;
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        if (volume < 0 || volume > 100) return -Constants.ERR_INVALID_ARGUMENT;
        // The volume is range-checked and then dropped; nothing here keeps it.
        return 0;
    }

    public int setLocalVoiceChanger(int voiceChanger) {
        return destroyed ? -Constants.ERR_NOT_INITIALIZED : 0;
    }

    // --- audio mixing ---

    /** 4.x form: plays the file cycle times (-1: until stopped). */
    public int startAudioMixing(String filePath, boolean loopback, int cycle) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        if (cycle == 0 || cycle < -1) return -Constants.ERR_INVALID_ARGUMENT;
        main.removeCallbacks(mixingEnd);
        // Only a local file passes; an online URL, which the SDK can play, ends in FAILED with
        // CAN_NOT_OPEN here.
        if (filePath == null || !new File(filePath).isFile()) {
            mixingPath = null;
            mixingState = Constants.AUDIO_MIXING_STATE_STOPPED;
            emit(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_FAILED,
                    Constants.AUDIO_MIXING_REASON_CAN_NOT_OPEN));
            return 0;
        }
        mixingPath = filePath;
        mixingDuration = readDuration(filePath);
        mixingCycles = cycle;
        play(0);
        return 0;
    }

    private static int readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Integer.parseInt(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }

    private void play(int fromMs) {
        mixingStartedAt = SystemClock.elapsedRealtime() - fromMs;
        mixingState = Constants.AUDIO_MIXING_STATE_PLAYING;
        // When the duration could not be read (0), no end is ever scheduled, so the track never
        // completes and its position keeps growing; the SDK ends playback where the file ends.
        if (mixingDuration > 0) main.postDelayed(mixingEnd, mixingDuration - fromMs);
        emit(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_PLAYING, 0));
    }

    private void onMixingTrackEnd() {
        if (destroyed || mixingState != Constants.AUDIO_MIXING_STATE_PLAYING) return;
        if (mixingCycles == -1 || --mixingCycles > 0) {
            mixingStartedAt = SystemClock.elapsedRealtime();
            main.postDelayed(mixingEnd, mixingDuration);
            return;
        }
        mixingState = Constants.AUDIO_MIXING_STATE_STOPPED;
        emit(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_STOPPED,
                Constants.AUDIO_MIXING_REASON_ALL_LOOPS_COMPLETED));
    }

    public int pauseAudioMixing() {
        if (mixingState != Constants.AUDIO_MIXING_STATE_PLAYING) return -Constants.ERR_REFUSED;
        mixingPausedAt = getAudioMixingCurrentPosition();
        main.removeCallbacks(mixingEnd);
        mixingState = Constants.AUDIO_MIXING_STATE_PAUSED;
        emit(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_PAUSED, 0));
        return 0;
    }

    public int resumeAudioMixing() {
        if (mixingState != Constants.AUDIO_MIXING_STATE_PAUSED) return -Constants.ERR_REFUSED;
        play(mixingPausedAt);
        return 0;
    }

    public int stopAudioMixing() {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        main.removeCallbacks(mixingEnd);
        if (mixingState == Constants.AUDIO_MIXING_STATE_STOPPED) return 0;
        mixingState = Constants.AUDIO_MIXING_STATE_STOPPED;
        mixingPath = null;
        emit(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_STOPPED, 0));
        return 0;
    }

    public int getAudioMixingDuration() {
        return mixingPath == null ? -Constants.ERR_REFUSED : mixingDuration;
    }

    public int getAudioMixingCurrentPosition() {
        switch (mixingState) {
            case Constants.AUDIO_MIXING_STATE_PLAYING:
                long pos = SystemClock.elapsedRealtime() - mixingStartedAt;
                return (int) (mixingDuration > 0 ? Math.min(pos, mixingDuration) : pos);
            case Constants.AUDIO_MIXING_STATE_PAUSED:
                return mixingPausedAt;
            default:
                return -Constants.ERR_REFUSED;
        }
    }

    public int setAudioMixingPosition(int pos) {
        if (mixingState == Constants.AUDIO_MIXING_STATE_STOPPED) return -Constants.ERR_REFUSED;
        if (pos < 0 || (mixingDuration > 0 && pos > mixingDuration)) return -Constants.ERR_INVALID_ARGUMENT;
        if (mixingState == Constants.AUDIO_MIXING_STATE_PAUSED) {
            mixingPausedAt = pos;
        } else {
            main.removeCallbacks(mixingEnd);
            mixingStartedAt = SystemClock.elapsedRealtime() - pos;
            if (mixingDuration > 0) main.postDelayed(mixingEnd, mixingDuration - pos);
        }
        return 0;
    }

    // --- video (no frames are produced) ---

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return config == null ? -Constants.ERR_INVALID_ARGUMENT : 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int startPreview() {
        return videoEnabled ? 0 : -Constants.ERR_REFUSED;
    }

    public int stopPreview() {
        return 0;
    }

    public int switchCamera() {
        return videoEnabled ? 0 : -Constants.ERR_REFUSED;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }
}
