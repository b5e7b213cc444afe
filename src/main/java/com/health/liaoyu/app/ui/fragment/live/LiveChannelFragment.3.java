package com.health.liaoyu.app.ui.fragment.live;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.MVP.giveFreeTime.presenter.GiveTimePresenter;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback2;
import com.health.liaoyu.app.api.LiaoyuApi;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.app.entity.response.LiveUserProfileResponse;
import com.health.liaoyu.app.ui.activity.live.LiveRoomActivity;
import com.health.liaoyu.app.utils.helper.LiveChannelHelper;
import com.health.liaoyu.entity.AgoraStatusBean;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.entity.LiveViewerEntity;
import com.health.liaoyu.utils.AgoraMessenger;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.RTM.RtmManager;
import com.health.statistics.statistics.LogUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.RtmChannelListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

import kotlin.Unit;

public class LiveChannelFragment extends TakePhotoFragment {

    private ApiCallback2 apiCallback;
    private LiveChannelHelper channelHelper;
    private boolean isHost;
    private LivePreEntity preEntity;
    private String channelName2;
    private LiveUserProfileResponse liveInfo;
    TextView nameText;
    private String channelId2;
    private int durationSeconds;
    private TextView audioFromText;
    private TextView qualityMText;
    /**
     * 当前连麦用户的uid
     */
    private int anchorId;
    LinearLayout bgLayout;
    CheckBox checkBox;
    public LiveRoomActivity.LiveRoomListener roomCallback;
    View rootView;
    @BindView(R.id.iv_fucking_master)
    ImageView ivFuckingMaster;
    @BindView(R.id.iv_fucking_user)
    ImageView ivFuckingUser;
    Dialog dialog;
    @BindView(R.id.lm_layout)
    LinearLayout lmLayout;
    @BindView(R.id.lm_user_layout)
    RelativeLayout lmUserLayout;
    TextView switchText;
    ImageView ivAvatar;
    @BindView(R.id.v_fucking_master_ring)
    View vFuckingMasterRing;
    private TakePhoto takePhoto;
    private ArrayList<LiveViewerEntity> viewerList;
    private ArrayList<VoiceConnectedEntity.Config> configs;
    private LinkedList<LiveMsgEntity> messageQueue;
    private LinkedList<LiveMsgEntity> giftMsgs;
    private int clientRole;
    /**
     * 是否开启美颜
     */
    private boolean beautyEnabled;
    private AgoraStatusBean agoraStatus, agoraPrevStatus;
    String extraText;
    private String logTag;
    long startTime;
    final RtmChannelListener rtmListener;


    /**
     * Wires the RTC engine, channel binding, role-specific join and RTM listener for this room.
     * Returns without doing anything once the activity is gone or finishing, so no engine is
     * created for a dead screen.
     */
    private void initAgora() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Registered before the engine starts, so a login-failure event raised during startup is
        // still delivered to onAgoraLoginFail.
        AgoraMessenger.observe("agora_login_fail", this, this::onAgoraLoginFail);
        channelHelper.initEngine(getActivity(), preEntity.getLiveMode(), buildEncoderConfig(preEntity), new IRtcEngineEventHandler() {
            @Override
            public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
                super.onAudioVolumeIndication(speakers, totalVolume);
                // Volume callbacks arrive often; when both mic-link layouts are hidden there is no
                // icon to update, so the work is skipped.
                if (lmUserLayout.getVisibility() == View.GONE && lmLayout.getVisibility() == View.GONE) {
                    return;
                }
                // A null array and an empty array both hide the host and linked-user icons, so no
                // speaking indicator is left showing.
                if (speakers == null) {
                    runOnUi(this::hideIconsWhenNull);
                    return;
                }
                if (speakers.length == 0) {
                    runOnUi(this::hideIconsWhenEmpty);
                    return;
                }
                // Counts how many entries show the host (masterCount) or the current linked user
                // (sisterCount) above volume 10. For example, host at volume 25 and linked user at
                // 8 gives masterCount 1 and sisterCount 0, so the ring shows and the user icon
                // hides.
                int masterCount = 0, sisterCount = 0;
                for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                    // A null entry ends the whole callback, so no icon is updated for this round,
                    // not even for entries already counted.
                    if (speaker == null) {
                        return;
                    }
                    if (speaker.uid == preEntity.getHostUid()) {//主播
                        if (speaker.volume > 10) {
                            masterCount++;
                        }
                    }
                    if (speaker.uid == anchorId) {//当前连麦用户
                        if (speaker.volume > 10) {
                            sisterCount++;
                        }
                    }
                }
                //主播在说话
                if (masterCount > 0) {
                    runOnUi(this::showMasterRingNow);
                } else {
                    runOnUi(this::hideMasterRingNow);
                }
                //僚友在说话
                if (sisterCount > 0) {
                    runOnUi(this::showUserIconNow);
                } else {
                    runOnUi(this::hideUserIconNow);
                }
            }

            private void hideIconsWhenNull() {
                hideMasterAndUserIcons();
            }

            private void hideIconsWhenEmpty() {
                hideMasterAndUserIcons();
            }

            private void showMasterRingNow() {
                showMasterRing();
            }

            private void hideMasterRingNow() {
                hideMasterRing();
            }

            private void showUserIconNow() {
                showUserIcon();
            }

            private void hideUserIconNow() {
                hideUserIcon();
            }

            // With role 1 the local user's mute state goes into agoraPrevStatus and everyone
            // else's into agoraStatus. Each update then posts a "agora_check_quality" code (0
            // here) so the listener can tell which field changed.
            @SuppressLint("NewApi")
            @Override
            public void onUserMuteAudio(int uid, boolean muted) {
                LogUtils.info(logTag, "onUserMuteAudio:" + uid);
                if (preEntity == null) {
                    return;
                }
                if (preEntity.getUserRole() == 1) {
                    if (Objects.equals(uid, MyApplication.getInstance().getCurrentUser().getUid())) {
                        agoraPrevStatus.setMuted(muted);
                    } else {
                        agoraStatus.setMuted(muted);
                    }
                    AgoraMessenger.post("agora_check_quality", 0);
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onRemoteAudioStats(RemoteAudioStats stats) {
                if (preEntity == null) {
                    return;
                }
                if (preEntity.getUserRole() == 1) {
                    if (Objects.equals(stats.uid, MyApplication.getInstance().getCurrentUser().getUid())) {
                        agoraPrevStatus.setAudioStats(stats);
                        AgoraMessenger.post("agora_check_quality", 4);
                    } else {
                        agoraStatus.setAudioStats(stats);
                        AgoraMessenger.post("agora_check_quality", 1);
                    }
                }
            }

            @Override
            public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
                // Only state 1 triggers a refresh. The view is then rebuilt only for the host's
                // uid and only in live mode 1.
                if (state == 1) {
                    runOnUi(() -> refreshRemoteVideo(uid));
                }
            }

            private void refreshRemoteVideo(int uid) {
                if (preEntity.getHostUid() != uid) {
                    return;
                }
                if (apiCallback != null && channelHelper.getVideoView() != null) {
                    if (preEntity.getLiveMode() == 1) {
                        channelHelper.setupRemoteVideo(uid);
                        apiCallback.onVideoViewReady(channelHelper.getVideoView());
                    }
                }
            }

            // uid 0 is the local user. Local quality goes to agoraPrevStatus with code 5, remote
            // quality to agoraStatus with code 2.
            @SuppressLint("NewApi")
            @Override
            public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                Log.i(logTag, "onNetworkQuality:" + uid);
                /**
                 * 本地
                 */
                if (uid == 0) {
                    runOnUi(() -> showNetworkQualityToast(txQuality, rxQuality));
                    agoraPrevStatus.setTxQuality(txQuality);
                    agoraPrevStatus.setRxQuality(rxQuality);
                    AgoraMessenger.postTyped(Integer.class, "agora_check_quality", 5);
                } else {
                    agoraStatus.setTxQuality(txQuality);
                    agoraStatus.setRxQuality(rxQuality);
                    AgoraMessenger.postTyped(Integer.class, "agora_check_quality", 2);
                }
            }

            private void showNetworkQualityToast(int txQuality, int rxQuality) {
                if (getActivity() == null) {
                    return;
                }
                if (getActivity().isFinishing()) {
                    return;
                }
                // Quality values 4, 5 and 6 count as poor. Transmit and receive are checked
                // separately, so both poor at once shows the toast twice.
                if (txQuality == 4 || txQuality == 5 || txQuality == 6) {
                    Toast toast = Toast.makeText(getActivity(), "目前网络质量很差，会影响通话质量，请切换网络", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
                if (rxQuality == 4 || rxQuality == 5 || rxQuality == 6) {
                    Toast toast = Toast.makeText(getActivity(), "目前网络质量很差，会影响通话质量，请切换网络", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }

            // Route, local audio state and connection state are recorded only for user role 1,
            // with codes 6, 7 and 8 respectively.
            @Override
            public void onAudioRouteChanged(int routing) {
                LogUtils.info(logTag, "onAudioRouteChanged:" + routing);
                if (preEntity == null) {
                    return;
                }
                if (preEntity.getUserRole() == 1) {
                    agoraPrevStatus.setAudioRoute(routing);
                    AgoraMessenger.post("agora_check_quality", 6);
                }
            }

            @Override
            public void onLocalAudioStateChanged(int state, int error) {
                LogUtils.info(logTag, "onLocalAudioStateChanged:" + state + "|error:" + error);
                if (preEntity == null) {
                    return;
                }
                if (preEntity.getUserRole() == 1) {
                    agoraPrevStatus.setLocalAudioState(state);
                    agoraPrevStatus.setLocalAudioError(error);
                    AgoraMessenger.post("agora_check_quality", 7);
                }
            }

            @Override
            public void onConnectionStateChanged(int state, int reason) {
                LogUtils.info(logTag, "onConnectionStateChanged:" + state + "|reason:" + reason);
                if (preEntity == null) {
                    return;
                }
                if (preEntity.getUserRole() == 1) {
                    agoraPrevStatus.setConnectionState(state);
                    agoraPrevStatus.setConnectionReason(reason);
                    AgoraMessenger.post("agora_check_quality", 8);
                }
            }

            /**
             * @param channel 频道名
             * @param uid 加入成功的uid
             * @param elapsed 加入频道使用的时间
             */
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                super.onJoinChannelSuccess(channel, uid, elapsed);
                runOnUi(() -> handleJoinSuccess(channel, uid));
            }

            // Reports live status 1 for the channel first, then hands the video view to the
            // callback in mode 1 and reports the join. A non-host also announces itself with
            // message type 9. That step needs liveInfo, so it is skipped while the profile is not
            // loaded.
            private void handleJoinSuccess(String channel, int uid) {
                LiaoyuApi.updateLiveStatus(preEntity.getChannelId(), 1, null);

                if (apiCallback != null && channelHelper.getVideoView() != null) {
                    if (preEntity.getLiveMode() == 1) {
                        apiCallback.onVideoViewReady(channelHelper.getVideoView());
                    }
                }
                if (apiCallback != null) {
                    apiCallback.onJoinSuccess(channel, uid);
                }
                if (liveInfo == null) {
                    return;
                }
                if (!isHost) {
                    LiveMsgEntity msg = new LiveMsgEntity();
                    msg.setMsgType(9);
                    msg.setNickname(liveInfo.getUser().getNickname());
                    msg.setUid(liveInfo.getUser().getUid().intValue());
                    msg.setRtcUid(uid);
                    msg.setLiveId(preEntity.getLiveId());
                    msg.setAvatar(liveInfo.getUser().getAvatar());
                    attachUserInfo(msg);
                    channelHelper.sendMessage(msg);
                    handleJoinEvent(msg);
                }

            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                super.onUserJoined(uid, elapsed);
            }

            // On rejoin, a type 17 message is sent only when the uid is not already in viewerList.
            // An exception while scanning the list is logged and the message is still sent.
            // liveInfo is dereferenced without a null check here, unlike handleJoinSuccess.
            @Override
            public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
                super.onRejoinChannelSuccess(channel, uid, elapsed);
                LogUtils.debug(logTag, "onRejoinChannelSuccess");
                try {
                    for (int i = 0; i < viewerList.size(); i++) {
                        if (viewerList.get(i).getUid() == uid) {
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LiveMsgEntity msg = new LiveMsgEntity();
                msg.setMsgType(17);
                msg.setNickname(liveInfo.getUser().getNickname());
                msg.setUid(liveInfo.getUser().getUid().intValue());
                msg.setRtcUid(uid);
                msg.setAvatar(liveInfo.getUser().getAvatar());
                attachUserInfo(msg);
                channelHelper.sendMessage(msg);
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                super.onUserOffline(uid, reason);
                // Reason 2 is ignored, so no offline handling runs for it. Every other reason goes
                // through onUserOffline2 on the UI thread.
                if (reason == 2) {
                    return;
                }
                runOnUi(() -> handleUserOfflineEvent(uid, reason));
            }

            private void handleUserOfflineEvent(int uid, int reason) {
                onUserOffline2(uid, reason);
            }

            @Override
            public void onClientRoleChanged(int oldRole, int newRole) {
                super.onClientRoleChanged(oldRole, newRole);
                runOnUi(() -> handleClientRoleChange(oldRole, newRole));
            }

            // Ignored once durationSeconds is positive. Only a client whose clientRole is 2
            // reacts. A 2→1 change counts as a successful mic grab and sends message type 6; any
            // other change is reported as a failed grab.
            private void handleClientRoleChange(int oldRole, int newRole) {
                if (durationSeconds > 0) {
                    return;
                }
                LogUtils.warn(logTag, "onClientRoleChanged");
                if (clientRole == 2) {
                    // 观众(2)切换为主播(1)
                    boolean onUpMic = oldRole == 2 && newRole == 1;
                    if (!onUpMic) {
                        onGrabMicFailed();
                    } else {
                        LiveMsgEntity msg = new LiveMsgEntity();
                        msg.setMsgType(6);
                        msg.setUid(liveInfo.getUser().getUid().intValue());
                        msg.setTargetUid(liveInfo.getUser().getUid().intValue());
                        msg.setNickname(liveInfo.getUser().getNickname());
                        msg.setChannelId(channelId2);
                        msg.setFromAvatar(liveInfo.getUser().getAvatar());
                        msg.setAvatar(liveInfo.getUser().getAvatar());
                        attachUserInfo(msg);
                        channelHelper.sendMessage(msg);
                        handleLiveStart(msg);
                    }
                }

            }

            @Override
            public void onLeaveChannel(RtcStats stats) {
                super.onLeaveChannel(stats);
            }

            @Override
            public void onConnectionLost() {
                super.onConnectionLost();
                runOnUi(this::handleConnectionLost);
            }

            private void handleConnectionLost() {
                onNetworkError();
            }

            @Override
            public void onError(int err) {
                super.onError(err);
                runOnUi(() -> handleError(err));
            }

            private void handleError(int err) {
                onError2(err);
            }

            // Only the host tracks mixing state. 710 posts false and 711 posts true to "bg_state".
            // 713 posts "bg_state_stop", clears the stored music path and marks the helper's music
            // state stopped. 714 posts true, clears the path and shows the error code.
            @Override
            public void onAudioMixingStateChanged(int state, int errorCode) {
                super.onAudioMixingStateChanged(state, errorCode);
                if (!isHost) {
                    return;
                }
                switch (state) {
                    case 710:
                        AgoraMessenger.postTyped(Boolean.class, "bg_state", false);
                        break;
                    case 711:
                        AgoraMessenger.postTyped(Boolean.class, "bg_state", true);
                        break;
                    case 713:
                        AgoraMessenger.postText("bg_state", "bg_state_stop");
                        PrefUtils.setBgMusicPath("");
                        channelHelper.getBgMusicState().setStopped(true);
                        channelHelper.getBgMusicState().setPlaying(false);
                        break;
                    case 714:
                        AgoraMessenger.postTyped(Boolean.class, "bg_state", true);
                        PrefUtils.setBgMusicPath("");
                        runOnUi(() -> handleMixingError(errorCode));
                        break;
                    default:
                        break;
                }
            }

            private void handleMixingError(int errorCode) {
                channelHelper.showTip("播放出错：" + errorCode);
            }
        });
        // Bound after initEngine so the helper already has an engine for this channel.
        channelHelper.bindChannel(preEntity.getChannelId());
        roomCallback = this::setVideoMode;

        // Without liveInfo nothing is joined and RTM is not registered, because the user uid comes
        // from the profile. Mode 1 calls startLive, mode 2 calls joinLive, and other modes join no
        // RTC channel but still register RTM.
        if (liveInfo != null) {
            switch (preEntity.getLiveMode()) {
                case 1:
                    channelHelper.startLive(preEntity.getChannelId(), preEntity.getUserRole(), preEntity.getChannelKey(), liveInfo.getUser().getUid().intValue());
                    break;
                case 2:
                    channelHelper.joinLive(preEntity.getChannelId(), preEntity.getUserRole(), preEntity.getChannelKey(), liveInfo.getUser().getUid().intValue());
                    break;
                default:
                    break;
            }
            /**
             * 注册RTM频道监听
             */
            RtmManager.getInstance().joinChannel(preEntity.getChannelId(), rtmListener, this::onRtmConnected, this::postRtmLogin);
        }
        // Beauty options apply only to the host and only when the stored preference is on.
        if (isHost) {
            applyBeautyOptions();
        }
    }

    /**
     * Returns Unit because it is registered as a Kotlin function with AgoraMessenger. Only
     * "agora_is_logout" ends the live. Empty or other types are ignored.
     */
    private Unit onAgoraLoginFail(String type) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return null;
        }
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        if (type.equals("agora_is_logout")) {
            channelHelper.showTip("您的账号已在另一台设备登录");
            endLive("rtm_logout");
        }
        return null;
    }

    private void setVideoMode(int mode) {
        channelHelper.changeVideoMode(mode);
    }

    /**
     * After RTM connects, a message queued while it was offline is sent once. The pending flag is
     * cleared first, so a null entry is simply dropped.
     */
    private Unit onRtmConnected() {
        runOnUi(this::resumePendingMusic);
        return null;
    }

    private void resumePendingMusic() {
        if (channelHelper.hasPending) {
            channelHelper.hasPending = false;
            if (channelHelper.pendingEntry != null) {
                channelHelper.sendMessage(channelHelper.pendingEntry);
                channelHelper.pendingEntry = null;
            }
        }
    }

    /**
     * An RTM login failure ends the live, tagged with the error code (for example "rtm_3"),
     * reports it to apiCallback and releases the RTM manager. apiCallback is not null-checked
     * here.
     */
    private Unit postRtmLogin(Integer integer) {
        runOnUi(() -> handleRtmLogin(integer));
        return null;
    }

    private void handleRtmLogin(Integer integer) {
        endLive("rtm_" + integer);
        apiCallback.onRtmError("" + integer);
        RtmManager.getInstance().release();
    }

    /**
     * Each visibility helper runs on the UI thread and returns quietly once the activity is gone
     * or finishing, since callbacks may arrive after teardown.
     */
    private void hideMasterAndUserIcons() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ivFuckingMaster.setVisibility(View.GONE);
        ivFuckingUser.setVisibility(View.GONE);
    }

    private void showMasterRing() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        vFuckingMasterRing.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(vFuckingMasterRing, View.VISIBLE);
        ivFuckingMaster.setVisibility(View.VISIBLE);
    }

    private void hideMasterRing() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        vFuckingMasterRing.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(vFuckingMasterRing, View.GONE);
        ivFuckingMaster.setVisibility(View.GONE);
    }

    private void showUserIcon() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ivFuckingUser.setVisibility(View.VISIBLE);
    }

    private void hideUserIcon() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ivFuckingUser.setVisibility(View.GONE);
    }

    /**
     * Frame rates other than 1, 7, 10, 24 and 30 fall back to 15 fps; for example 20 becomes 15.
     * Orientation 1 is fixed landscape, 2 is fixed portrait, and anything else is adaptive. Width,
     * height and bitrate are passed through unchanged.
     */
    private VideoEncoderConfiguration buildEncoderConfig(LivePreEntity preEntity) {
        int width = preEntity.getWidth();
        int height = preEntity.getHeight();
        int rate = preEntity.getFrameRate();
        int bitrate = preEntity.getBitrate();
        int orientationType = preEntity.getOrientation();

        VideoEncoderConfiguration.FRAME_RATE frame_rate;
        switch (rate) {
            case 1:
                frame_rate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_1;
                break;
            case 7:
                frame_rate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_7;
                break;
            case 10:
                frame_rate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_10;
                break;
            case 24:
                frame_rate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24;
                break;
            case 30:
                frame_rate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30;
                break;
            default:
                frame_rate = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
                break;
        }

        VideoEncoderConfiguration.ORIENTATION_MODE orientation_mode;
        switch (orientationType) {
            case 1:
                orientation_mode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
                break;
            case 2:
                orientation_mode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
                break;
            default:
                orientation_mode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
        }

        VideoEncoderConfiguration.VideoDimensions dimensions = new VideoEncoderConfiguration.VideoDimensions(width, height);

        return new VideoEncoderConfiguration(dimensions, frame_rate, bitrate, orientation_mode);
    }

    /**
     * When the preference is on, beautyEnabled is set and the options are applied before beauty is
     * enabled. When it is off, nothing is changed and beautyEnabled keeps its current value.
     */
    private void applyBeautyOptions() {
        final boolean isOpen = PrefUtils.isBeautyOpen();
        final int smoothing = PrefUtils.getSmoothing();
        final float brightening = PrefUtils.getBrightening();
        final float ruddyness = PrefUtils.getRuddyness();
        final float sharpening = PrefUtils.getSharpening();
        if (isOpen) {
            beautyEnabled = true;
            final BeautyOptions pos = new BeautyOptions(smoothing, brightening, ruddyness, sharpening);
            channelHelper.setBeautyOptions(pos);
            channelHelper.enableBeauty(true);
        }
    }

    /**
     * @param sessionName 直播间通道名
     */
    private void showFreeTimeDialog(LiveUserProfileResponse profile, String sessionName) {
        if (profile == null) {
            return;
        }
        // A room number of 0 falls back to the user's uid, so a gift always carries a non-zero
        // room id when the uid is non-zero. For example, room 0 and uid 123 gives 123.
        int roomNo = profile.getRoomNumber().intValue() == 0 ? profile.getUser().getUid().intValue() : profile.getRoomNumber().intValue();
        // The selection callback is set before the activity check. A returning presenter therefore
        // keeps this profile's callback even when the dialog is not shown.
        GiveTimePresenter.presenter.setOnTimeSelected(time -> sendGift(roomNo, profile, time));
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        GiveTimePresenter.presenter.showDialog(getActivity(), "" + sessionName, profile);
    }

    public interface LiveInfoCallback {

        void onResult(LiveUserProfileResponse info);
    }
}
