/*
 * Wraps an Agora RtcEngine and the app's RTM messaging for one live room. initEngine must run
 * first: it creates the engine and sets the audio, volume and per-mode video settings. The join
 * methods then set the role and enter the channel, and leaveChannel tears down the engine,
 * effects, music dialog and RTM channel, then sets engine to null. Several methods use engine
 * without a null check, so they require initEngine to have succeeded and leaveChannel not to have
 * run yet. Chat messages are turned into JSON, sent over RTM and kept in messageQueue until a send
 * succeeds, and retries are counted through each message's sendType. Every access to the queue is
 * synchronized on this helper.
 */
package com.health.liaoyu.app.utils.helper;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.Toast;

import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LiveViewerEntity;
import com.health.liaoyu.entity.Notice.RtcEffectManager;
import com.health.liaoyu.old_live.bgmusic.ui.BgBottomDialog;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.RTM.MRTMManager;
import com.health.liaoyu.utils.AppPrefs;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.RtmMessage;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveChannelHelper implements Serializable {

    public LiveMsgEntity currentMessage;
    public boolean enabled = false;
    /**
     * Messages sent but not yet confirmed; read and changed only while holding this object's lock.
     */
    public LinkedList<LiveMsgEntity> messageQueue = new LinkedList<>();
    public RtcEngine engine;
    private Context context;
    private Dialog loadingDialog;
    /**
     * Starts with every level at zero; the beauty setters change this one object and then apply it
     * again.
     */
    private BeautyOptions options = new BeautyOptions(0, 0.0F, 0.0F, 0.0F);
    /**
     * Holds whichever renderer view was created last, local in joinAsBroadcaster or remote in
     * setupRemoteView.
     */
    private SurfaceView surfaceView;

    public void applyNoOp(boolean isHost) {
    }

    private Unit onSendSuccess(LiveMsgEntity liveMsgEntity) {
        removeFromQueue(liveMsgEntity);
        return null;
    }

    private Unit onSendError(LiveMsgEntity liveMsgEntity, Integer error) {
        // Messages of type 2 are neither resent nor removed from the queue when their send fails.
        if (liveMsgEntity.getType() == 2) {
            return null;
        }
        handleRetry(liveMsgEntity);
        return null;
    }

    public void setBeautyEnabled(boolean enabled) {
        this.engine.setBeautyEffectOptions(enabled, this.options);
    }

    private String buildMessageJson(LiveMsgEntity liveMsgEntity) {
        // A null message gives an empty string, which sendMessage then sends as the message text.
        if (liveMsgEntity == null) {
            return "";
        }

        JSONObject json = new org.json.JSONObject();

        try {
            // Each key below is filled from the getter paired with it here, and that pairing
            // decides what peers receive. org.json drops a key whose value is null, so null
            // strings are simply left out.
            json.put("type", liveMsgEntity.getType());
            json.put("name", liveMsgEntity.getName());
            json.put("text", liveMsgEntity.getContent());
            json.put("imgUrl", liveMsgEntity.getText());
            json.put("avatar", liveMsgEntity.getAvatar());
            json.put("tips", liveMsgEntity.getLiveId());
            // The numeric ids uid, targetUid and lmId are written only when non-zero, so a zero
            // value means the key is absent.
            if (liveMsgEntity.getUserId() != 0) {
                json.put("uid", liveMsgEntity.getUserId());
            }
            if (liveMsgEntity.getRole() != 0) {
                json.put("targetUid", liveMsgEntity.getRole());
            }
            if (liveMsgEntity.getVipLevel() != 0) {
                json.put("lmId", liveMsgEntity.getVipLevel());
            }
            // userInfo is written whenever an attachment exists, as {} if the level image URL is
            // empty; fanLevel is added only with an image URL and a level above 0.
            if (liveMsgEntity.getAttachment() != null) {
                JSONObject userInfo = new org.json.JSONObject();
                if (!TextUtils.isEmpty(liveMsgEntity.getAttachment().getLevelImageUrl())) {
                    userInfo.put("lvImageUrl", liveMsgEntity.getAttachment().getLevelImageUrl());
                    if (liveMsgEntity.getAttachment().getFanLevel() > 0) {
                        userInfo.put("fanLevel", liveMsgEntity.getAttachment().getFanLevel());
                    }
                }
                json.put("userInfo", userInfo);
            }

            json.put("lmAvatar", liveMsgEntity.getLevelIcon());
            json.put("lmChannel", liveMsgEntity.getExtraText());
            json.put("identifier", liveMsgEntity.getOnlineCount());
            json.put("liveLMDuartionTime", liveMsgEntity.getSendStatus());
            if (liveMsgEntity.hasExtraInfo()) {
                JSONObject gift = new org.json.JSONObject();
                gift.put("giftUrl", liveMsgEntity.getMessageExtra().getName());
                gift.put("svgUrl", liveMsgEntity.getMessageExtra().getUrl());
                gift.put("giftCnt", liveMsgEntity.getMessageExtra().getCode());
                gift.put("giftName", liveMsgEntity.getMessageExtra().getDescription());
                json.put("gift", gift);
            }
            if (liveMsgEntity.getMediaCount() > 0) {
                json.put("liveLMFreeTime", liveMsgEntity.getMediaCount());
            }
            // Builds the audience array only for a non-empty viewer list; a viewer with id 0 gets
            // no uid key, only an avatar.
            if (liveMsgEntity.getViewers() != null && liveMsgEntity.getViewers().size() > 0) {
                JSONArray audience = new JSONArray();
                Iterator<LiveViewerEntity> it = liveMsgEntity.getViewers().iterator();
                while (it.hasNext()) {
                    LiveViewerEntity viewer = it.next();
                    JSONObject viewerJson = new org.json.JSONObject();
                    if (viewer.getViewerId() != 0) {
                        viewerJson.put("uid", viewer.getViewerId());
                    }
                    viewerJson.put("avatar", viewer.getName());
                    audience.put(viewerJson);
                }
                json.put("audience", audience);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private void configureVideoEncoder(VideoEncoderConfiguration videoEncoderConfiguration) {
        // A null configuration falls back to 360x640 at 15 fps with adaptive orientation.
        if (videoEncoderConfiguration == null) {
            videoEncoderConfiguration = new VideoEncoderConfiguration(new VideoEncoderConfiguration.VideoDimensions(360, 640), VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
        }
        this.engine.setVideoEncoderConfiguration(videoEncoderConfiguration);
    }

    private void handleRetry(LiveMsgEntity liveMsgEntify) {
        if (liveMsgEntify == null) {
            return;
        }

        synchronized (this) {
            // Each failure raises the message's sendType by one. For example, a message starting
            // at 0 becomes 1 and is sent again; on its next failure it becomes 2 and is removed
            // from the queue.
            liveMsgEntify.setSendType(liveMsgEntify.getSendType() + 1);
            if (this.messageQueue.size() != 0) {
                Iterator<LiveMsgEntity> it = this.messageQueue.iterator();
                try {
                    while (it.hasNext()) {
                        // Matches with equals, so every queued entry equal to the failed message
                        // is handled.
                        if (liveMsgEntify.equals(it.next())) {
                            if (liveMsgEntify.getSendType() >= 2) {
                                it.remove();
                            } else {
                                sendMessage(liveMsgEntify);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void removeFromQueue(LiveMsgEntity liveMsgEntify) {
        if (liveMsgEntify == null) {
            return;
        }
        synchronized (this) {
            if (this.messageQueue.size() == 0) {
                return;
            }
            // Removes one entry equal to the message; this is called from the RTM success
            // callback.
            this.messageQueue.remove(liveMsgEntify);
        }
    }

    public int setSpeakerphoneEnabled(boolean enabled) {
        // Returns -1 when there is no engine; otherwise returns the SDK's result code.
        if (this.engine == null) {
            return -1;
        }
        return this.engine.setEnableSpeakerphone(enabled);
    }

    public int setVoiceChanger(int voiceChanger) {
        // The preference is saved before the engine call, so it is kept even if the engine rejects
        // the value.
        AppPrefs.saveVoiceChanger(voiceChanger);
        return this.engine.setLocalVoiceChanger(voiceChanger);
    }

    public void prepareRtcLogFile(String channelId) {
        try {
            // The name is built but not used further down; only the directory below is created.
            String logFileName = MyApplication.getInstance().getUserInfo().getUid() + "_" + channelId + "_" + System.currentTimeMillis() + "_rtc.log";
            File file = new File(MyApplication.getInstance().getApplicationContext().getFilesDir().getPath() + "/365Shengri/agora");
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            // Any exception while building the path or creating the directory shows this toast,
            // with the exception message appended.
            showToast("请授予聊喻存储权限:" + e.getMessage());
        }
    }

    public void showLoadingDialog(String tips) {
        // 1. 安全关闭旧对话框
        dismissLoadingDialog();

        // 2. 检查上下文是否有效
        if (this.context == null) {
            return;
        }

        // 3. 创建并显示新对话框
        this.loadingDialog = DialogUtils.createLoadingDialog(this.context, tips);
        this.loadingDialog.show();
    }

    public void toggleCamera() {
        if (this.engine == null) {
            return;
        }
        this.engine.switchCamera();
    }

    public void showToast(String message) {
        if (TextUtils.isEmpty(message)) return;
        Toast.makeText(MyApplication.getInstance().getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public int switchClientRole(int role) {
        if (this.engine == null) {
            showToast("加入频道失败");
            return -1;
        }
        Log.i("====q======", "=====s=====" + role);
        int clientRole = this.engine.setClientRole(role);
        Log.i("====q======", "=====s=====" + clientRole);
        // A negative SDK return is reported to the user and still returned, so callers must check
        // the value themselves.
        if (clientRole < 0) {
            showToast("切换身份失败！请检查麦克风权限，多次失败请重进直播间!");
        }
        return clientRole;
    }

    public void dismissLoadingDialog() {
        try {
            // With no dialog shown this dereference throws and the exception is swallowed, so the
            // method can be called at any time; the field is cleared only after a dismiss that
            // succeeds.
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        } catch (Exception unused) {
        }
    }

    public void setupRemoteView(int uid) {
        // Creates a new view on each call and remembers the uid, so resetRemoteView unbinds the
        // uid that was bound last.
        this.surfaceView = RtcEngine.CreateRendererView(MyApplication.getInstance().getApplicationContext());
        VideoCanvas videoCanvas = new VideoCanvas(this.surfaceView, 1, uid);
        this.engine.setupRemoteVideo(videoCanvas);
        this.remoteUid = uid;
    }

    /**
     * Uid last bound by setupRemoteView; it defaults to 0 before any remote view has been set up.
     */
    private int remoteUid;

    /** Unbinds the remote view that setupRemoteView bound (the link has ended). */
    public void resetRemoteView() {
        if (this.engine != null) {
            this.engine.setupRemoteVideo(new VideoCanvas(null, 1, this.remoteUid));
        }
        // Also clears the shared view field, so getLocalSurfaceView returns null until a new view
        // is created.
        this.surfaceView = null;
    }

    public RtcEffectManager getEngineStats() {
        return RtcEffectManager.getInstance(this.engine);
    }

    public SurfaceView getLocalSurfaceView() {
        return this.surfaceView;
    }

    private BgBottomDialog bottomDialog;

    public BgBottomDialog getBottomDialog() {
        // Created lazily with the engine as it is now and cached until leaveChannel dismisses it
        // and sets it to null.
        if (this.bottomDialog == null) {
            this.bottomDialog = new BgBottomDialog(this.engine);
        }
        return this.bottomDialog;
    }

    /**
     * Parameter liveMode selects the setup: 1 enables video, dual stream and the encoder config, 2 sets
     * 400 volume gain. The final lines then set recording volume back to 100 in every case, which
     * overrides the 400 recording gain for type 2.
     */
    public void initEngine(Context context, int liveMode, VideoEncoderConfiguration videoEncoderConfiguration, IRtcEngineEventHandler iRtcEngineEventHandler) {
        this.context = context;
        String appId = com.health.liaoyu.new_liaoyu.manager.AgoraManager.Companion.getInstance().getAppId();
        try {
            this.engine = RtcEngine.create(context, appId, iRtcEngineEventHandler);
        } catch (Exception e) {
            // A failure to create the engine is rethrown unchecked with its stack trace, which
            // ends the caller's flow.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
        RtcEngine rtcEngine = this.engine;
        if (rtcEngine != null) {
            rtcEngine.setChannelProfile(1);
            this.engine.setDefaultAudioRoutetoSpeakerphone(true);
            // Asks for volume reports every 350 ms with a smoothing factor of 3, and with voice
            // activity detection on.
            this.engine.enableAudioVolumeIndication(350, 3, true);
            if (liveMode != 1) {
                if (liveMode == 2) {
                    this.engine.adjustRecordingSignalVolume(400);
                    this.engine.adjustPlaybackSignalVolume(400);
                }
            } else {
                this.engine.enableVideo();
                this.engine.enableDualStreamMode(true);
                configureVideoEncoder(videoEncoderConfiguration);
            }
            this.engine.adjustRecordingSignalVolume(100);
            // Applies to every mode; the 400 playback gain set for mode 2 stays in effect.
            this.engine.adjustAudioMixingVolume(40);
        }
    }

    public void joinAsAudience(String channelName, int role, String token, int uid) {
        if (this.engine == null) {
            showToast("加入频道失败");
            return;
        }
        this.engine.setClientRole(role);
        this.engine.joinChannel(token, channelName, "", uid);
    }

    public void joinAsBroadcaster(String channelName, int role, String token, int uid) {
        if (this.engine == null) {
            showToast("加入频道失败");
            return;
        }
        this.engine.setClientRole(role);
        this.surfaceView = RtcEngine.CreateRendererView(MyApplication.getInstance().getApplicationContext());
        // The local preview starts before joining, so the camera image is visible while the join
        // is still in progress.
        this.engine.setupLocalVideo(new VideoCanvas(this.surfaceView, 1, 0));
        this.engine.startPreview();
        this.engine.joinChannel(token, channelName, "", uid);
        // With role 2 the local video is switched off right after joining, while the preview view
        // is kept.
        if (role == 2) {
            this.engine.enableLocalVideo(false);
        }
    }

    public void leaveChannel() {
        if (this.engine == null) {
            showToast("离开频道失败");
            return;
        }

        // Leaves the RTC channel first; the two guarded blocks below are independent, so a failure
        // in effects or RTM cleanup does not stop the engine from being destroyed.
        this.engine.leaveChannel();

        try {
            RtcEffectManager.getInstance(this.engine).release();
            if (this.bottomDialog != null) {
                this.bottomDialog.dismissAllowingStateLoss();
                this.bottomDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            MRTMManager.Companion.getInstance().leaveChannel(() -> null, errorInfo -> null);
            MRTMManager.Companion.getInstance().releaseChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.engine.disableVideo();
        // destroy is static and frees the SDK's engine; setting the field to null makes the
        // null-checked methods return early afterwards.
        RtcEngine.destroy();
        this.engine = null;
    }

    public int muteLocalAudio(boolean mute) {
        // No null check, so this throws after leaveChannel or before initEngine.
        return this.engine.muteLocalAudioStream(mute);
    }

    public void setupLocalPreview(boolean enabled, SurfaceView preview, int uid) {
        if (this.engine == null) return;

        if (enabled) {
            VideoCanvas videoCanvas = new VideoCanvas(preview, 1, uid);
            this.engine.setupLocalVideo(videoCanvas);
            this.engine.startPreview();
        } else {
            this.engine.stopPreview();
        }
    }

    public void sendMessage(LiveMsgEntity message) {
        synchronized (this) {
            // Building, queueing and sending all happen under the lock, so the callbacks, which
            // take the same lock, cannot run their queue changes before the message is queued.
            String messageJson = buildMessageJson(message);
            RtmMessage rtmMessage = MyApplication.getInstance().getRtmClient().createMessage();
            rtmMessage.setText(messageJson);

            // The message is queued before sending so that a callback can find it; a message sent
            // again by handleRetry is queued once more.
            this.messageQueue.add(message);

            MRTMManager.Companion.getInstance().sendMessage(
                    rtmMessage,
                    () -> onSendSuccess(message),
                    error -> onSendError(message, error)
            );
        }
    }

    public void setBeautyOptions(BeautyOptions beautyOptions) {
        // Replaces the shared options without applying them; the next beauty setter applies the
        // new object.
        this.options = beautyOptions;
    }

    public void setLighteningContrast(boolean enabled, int level) {
        this.options.lighteningContrastLevel = level;
        this.engine.setBeautyEffectOptions(enabled, this.options);
    }

    public void setBeautyLevel(boolean on, float value, int which) {
        // An unknown seek-bar id changes no level but still applies the current options again.
        switch (which) {
            case R.id.seek_smoothness:
                this.options.smoothnessLevel = value;
                break;
            case R.id.seek_lightening:
                this.options.lighteningLevel = value;
                break;
            case R.id.seek_redness:
                this.options.rednessLevel = value;
                break;
        }
        this.engine.setBeautyEffectOptions(on, this.options);
    }

    /** Leaves the channel once; the room calls this from each of its exit paths. */
    public void release() {
        // The null check lets this be called repeatedly without the failure toast that
        // leaveChannel shows when there is no engine.
        if (this.engine != null) {
            leaveChannel();
        }
    }

    /** The room's live mode: 1 sends the camera, any other mode (image or voice) sends no video. */
    public void changeVideoMode(int mode) {
        if (this.engine != null) {
            this.engine.enableLocalVideo(mode == 1);
        }
    }

}
