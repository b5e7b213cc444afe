/** Stand-in for the Agora RTC SDK 3.x (io.agora.rtc, not usable here): the event callbacks the app
 *  overrides, with the statistics types they carry. io.agora.rtc2.IRtcEngineEventHandler extends
 *  this class. */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
        public int totalDuration;
        public int users;
    }

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public static class RemoteAudioStats {
        public int uid;
        public int quality;
    }

    public void onError(int err) {}

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {}

    public void onLeaveChannel(RtcStats stats) {}

    public void onClientRoleChanged(int oldRole, int newRole) {}

    public void onUserJoined(int uid, int elapsed) {}

    public void onUserOffline(int uid, int reason) {}

    public void onUserMuteAudio(int uid, boolean muted) {}

    public void onConnectionStateChanged(int state, int reason) {}

    public void onConnectionLost() {}

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {}

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {}

    public void onAudioRouteChanged(int routing) {}

    public void onLocalAudioStateChanged(int state, int error) {}

    public void onRemoteAudioStats(RemoteAudioStats stats) {}

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {}

    public void onAudioMixingStateChanged(int state, int reason) {}
}
